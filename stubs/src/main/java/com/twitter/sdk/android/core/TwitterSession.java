// Stand-in for Twitter Kit's TwitterSession: a signed-in user name with its auth token.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final String mUserName;
    private final TwitterAuthToken mAuthToken;

    public TwitterSession(String userName, TwitterAuthToken authToken) {
        mUserName = userName;
        mAuthToken = authToken;
    }

    public String getUserName() {
        return mUserName;
    }

    public TwitterAuthToken getAuthToken() {
        return mAuthToken;
    }
}
