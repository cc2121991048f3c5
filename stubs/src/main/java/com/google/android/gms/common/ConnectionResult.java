// Stand-in for Google Play services' ConnectionResult: the outcome of connecting to Play services.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * This stub defines only SUCCESS and SERVICE_MISSING, so toString calls any other code
 * UNKNOWN_ERROR_CODE. Google Play services names many more codes.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int mStatusCode;
    private final PendingIntent mResolution;

    public ConnectionResult(int statusCode) {
        this(statusCode, null);
    }

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        mStatusCode = statusCode;
        mResolution = resolution;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    /**
     * Starts the resolution's activity; its result comes back to the activity with requestCode.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + (mStatusCode == SUCCESS ? "SUCCESS" : mStatusCode == SERVICE_MISSING
                ? "SERVICE_MISSING" : "UNKNOWN_ERROR_CODE(" + mStatusCode + ")") + ", resolution=" + mResolution + "}";
    }
}
