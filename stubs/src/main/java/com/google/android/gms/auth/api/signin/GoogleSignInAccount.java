// Stand-in for Google Play services' GoogleSignInAccount: the signed-in account's name, email and photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String mDisplayName;
    private final String mEmail;
    private final Uri mPhotoUrl;

    public GoogleSignInAccount(String displayName, String email, Uri photoUrl) {
        mDisplayName = displayName;
        mEmail = email;
        mPhotoUrl = photoUrl;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
