// Stand-in for Twitter Kit's TwitterLoginButton: signs in by asking for the Twitter user name in a dialog.
package com.twitter.sdk.android.core.identity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> mCallback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> showLoginDialog());
    }

    public void setCallback(Callback<TwitterSession> callback) {
        mCallback = callback;
    }

    /**
     * The sign-in happens in a dialog, not in another activity, so there is no result to read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void showLoginDialog() {
        final EditText userName = new EditText(getContext());
        userName.setInputType(InputType.TYPE_CLASS_TEXT);
        userName.setHint("User name");
        new AlertDialog.Builder(getContext())
                .setTitle("Sign in with Twitter")
                .setView(userName)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> login(userName.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void login(String userName) {
        if (userName.isEmpty()) {
            mCallback.failure(new TwitterException("User name is empty"));
            return;
        }
        // The token and secret are random hex strings made on the device, unlike Twitter Kit,
        // where Twitter issues them after its OAuth sign-in, so any user name that is not empty
        // signs in without a check.
        TwitterAuthToken authToken = new TwitterAuthToken(UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""));
        mCallback.success(new Result<>(new TwitterSession(userName, authToken)));
    }
}
