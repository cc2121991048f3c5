// Stand-in for Twitter Kit's TwitterAuthConfig: the consumer key and secret of the app.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String mConsumerKey;
    private final String mConsumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        mConsumerKey = consumerKey;
        mConsumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return mConsumerKey;
    }

    public String getConsumerSecret() {
        return mConsumerSecret;
    }
}
