// Stand-in for Google Play services' GoogleSignInOptions: which account data a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;

public class GoogleSignInOptions implements Api.ApiOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false);

    /**
     * Only the Builder reads these; in Play services they choose what account data sign-in
     * returns.
     */
    private final boolean mProfile;
    private final boolean mEmail;

    private GoogleSignInOptions(boolean profile, boolean email) {
        mProfile = profile;
        mEmail = email;
    }

    public static final class Builder {
        private boolean mProfile;
        private boolean mEmail;

        public Builder(GoogleSignInOptions options) {
            mProfile = options.mProfile;
            mEmail = options.mEmail;
        }

        public Builder requestProfile() {
            mProfile = true;
            return this;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mProfile, mEmail);
        }
    }
}
