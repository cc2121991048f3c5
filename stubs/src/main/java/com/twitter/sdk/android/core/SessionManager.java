// Stand-in for Twitter Kit's SessionManager: holds the active session of a sign-in service.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private T mActiveSession;

    public void setActiveSession(T session) {
        mActiveSession = session;
    }

    public void clearActiveSession() {
        mActiveSession = null;
    }
}
