// Stand-in for Digits' DigitsAuthButton: signs in by asking for the phone number in a dialog.
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.UUID;

public class DigitsAuthButton extends Button implements View.OnClickListener {
    private AuthCallback mCallback;
    private int mAuthTheme;

    public DigitsAuthButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setCallback(AuthCallback callback) {
        mCallback = callback;
    }

    public void setAuthTheme(int theme) {
        mAuthTheme = theme;
    }

    @Override
    public void onClick(View view) {
        Context context = mAuthTheme != 0 ? new ContextThemeWrapper(getContext(), mAuthTheme) : getContext();
        final EditText phone = new EditText(context);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint("Phone number");
        new AlertDialog.Builder(context)
                .setTitle("Verify your phone number")
                .setView(phone)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> signIn(phone.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Unlike Digits, which confirms the number with a code sent by text message, this stub signs
     * in any non-empty number with a random token.
     */
    private void signIn(String phoneNumber) {
        if (phoneNumber.isEmpty()) {
            mCallback.failure(new DigitsException("Phone number is empty"));
            return;
        }
        TwitterAuthToken authToken = new TwitterAuthToken(UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""));
        DigitsSession session = new DigitsSession(phoneNumber, authToken);
        Digits.getSessionManager().setActiveSession(session);
        mCallback.success(session, phoneNumber);
    }
}
