// Stand-in for Digits' DigitsSession: a signed-in phone number with its auth token.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthToken;

public class DigitsSession {
    private final String mPhoneNumber;
    private final TwitterAuthToken mAuthToken;

    public DigitsSession(String phoneNumber, TwitterAuthToken authToken) {
        mPhoneNumber = phoneNumber;
        mAuthToken = authToken;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public TwitterAuthToken getAuthToken() {
        return mAuthToken;
    }
}
