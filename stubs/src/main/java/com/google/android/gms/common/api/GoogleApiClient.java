// Stand-in for Google Play services' GoogleApiClient: a client whose connection succeeds when Play services is installed.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final OnConnectionFailedListener mOnConnectionFailedListener;
    private boolean mConnected;

    private GoogleApiClient(Context context, OnConnectionFailedListener listener) {
        mContext = context;
        mOnConnectionFailedListener = listener;
    }

    /**
     * Connects at once: with Play services missing the failure listener gets SERVICE_MISSING.
     */
    public void connect() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
        mConnected = status == ConnectionResult.SUCCESS;
        if (!mConnected && mOnConnectionFailedListener != null) {
            mOnConnectionFailedListener.onConnectionFailed(new ConnectionResult(status));
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * connect() finishes before it returns, so a client is never left connecting.
     */
    public boolean isConnecting() {
        return false;
    }

    public static final class Builder {
        private final Context mContext;
        private OnConnectionFailedListener mOnConnectionFailedListener;
        private boolean mAutoManage;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * An auto-managed client is connected as soon as it is built and reports failures to
         * listener.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mAutoManage = true;
            mOnConnectionFailedListener = listener;
            return this;
        }

        /**
         * The stand-in's APIs work without a connection, so they need no set-up here.
         */
        public <O extends Api.ApiOptions> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(mContext, mOnConnectionFailedListener);
            if (mAutoManage) {
                client.connect();
            }
            return client;
        }
    }
}
