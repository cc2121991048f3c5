// Stand-in for Google Play services' InstanceID: gives this install's push token, made once and kept in the app's
// SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String PREFERENCES = "com.google.android.gms.appid";

    private static InstanceID INSTANCE;

    private final SharedPreferences mPreferences;

    private InstanceID(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new InstanceID(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * The same token for the same sender and scope until the app is reinstalled or its data
     * cleared. IOException is declared as the real call declares it; this one never fails.
     */
    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = mPreferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPreferences.edit().putString(key, token).commit();
        }
        return token;
    }
}
