// Stand-in for Google Play services' analytics Tracker: logs each hit it is sent (android.util.Log) and keeps nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
    private static final String TAG = "GAv4";

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * The screen that later hits are sent from.
     */
    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "Hit " + mTrackingId + " screen=" + mScreenName + " " + hit);
    }
}
