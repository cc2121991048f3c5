// Stand-in for Helpshift's Support: opens the support service's FAQ and conversation pages in the browser.
package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Support {
    private static final String FAQ_URL = "https://support.passenger.example/faq";
    private static final String CONVERSATION_URL = "https://support.passenger.example/conversation";

    private static Callable sMetadataCallback;

    public static void setMetadataCallback(Callable callback) {
        sMetadataCallback = callback;
    }

    public static void showFAQs(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FAQ_URL)));
    }

    /**
     * Opens a conversation carrying the given metadata and the callback's as query parameters.
     */
    public static void showConversation(Activity activity, HashMap<String, String> metadata) {
        Map<Object, Object> params = new LinkedHashMap<>(metadata);
        params.putAll((Map<?, ?>) sMetadataCallback.call());
        Uri.Builder uri = Uri.parse(CONVERSATION_URL).buildUpon();
        for (Map.Entry<Object, Object> param : params.entrySet()) {
            uri.appendQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }
}
