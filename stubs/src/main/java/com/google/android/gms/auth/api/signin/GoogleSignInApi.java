// Stand-in for Google Play services' GoogleSignInApi: signs in with an account that the device's account chooser picks.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public static final String ACCOUNT_TYPE = "com.google";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";

    /**
     * The chooser for the device's Google accounts, shown every time.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE}, true,
                null, null, null, null);
    }

    /**
     * Reads the account that the chooser handed back; a cancelled chooser gives no data and so a
     * failed result.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || email.isEmpty()) {
            return new GoogleSignInResult(null);
        }
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        if (displayName == null) {
            displayName = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(displayName, email,
                photoUrl == null ? null : Uri.parse(photoUrl)));
    }

    /**
     * Nothing to forget: no account is remembered between sign-ins, the chooser asks each time.
     */
    public void signOut(GoogleApiClient client) {
    }
}
