// Stand-in for Twitter Kit's TwitterCore: hands out API clients for signed-in sessions.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore sInstance = new TwitterCore();

    public static TwitterCore getInstance() {
        return sInstance;
    }

    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }
}
