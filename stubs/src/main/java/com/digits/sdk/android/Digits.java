// Stand-in for Digits, the phone sign-in service: its app credentials and its active session.
package com.digits.sdk.android;

import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterAuthConfig;

/**
 * The credentials are fixed here, while Digits reads them from the app's configuration.
 */
public class Digits {
    private static final Digits sInstance = new Digits();

    private final TwitterAuthConfig mAuthConfig =
            new TwitterAuthConfig("passenger-example-consumer-key", "passenger-example-consumer-secret");
    private final SessionManager<DigitsSession> mSessionManager = new SessionManager<>();

    public static Digits getInstance() {
        return sInstance;
    }

    public static SessionManager<DigitsSession> getSessionManager() {
        return sInstance.mSessionManager;
    }

    public TwitterAuthConfig getAuthConfig() {
        return mAuthConfig;
    }
}
