// Stand-in for Google Play services' GoogleMap: keeps the camera, markers, padding and listeners of a MapView, and
// feeds the my-location layer from the LocationManager. Nothing is drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    /**
     * Milliseconds between my-location updates.
     */
    private static final long LOCATION_INTERVAL = 1000;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private int mNextMarkerId;
    private CameraPosition mCameraPosition;
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTrafficEnabled;
    private boolean mMyLocationEnabled;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    /**
     * Callback of the camera animation whose end is still to be told.
     */
    private CancelableCallback mAnimationCallback;
    private final Runnable mFinishAnimation = () -> {
        CancelableCallback callback = mAnimationCallback;
        mAnimationCallback = null;
        callback.onFinish();
    };
    private boolean mResumed;
    private LocationListener mLocationListener;

    GoogleMap(MapView mapView, CameraPosition cameraPosition) {
        mMapView = mapView;
        mCameraPosition = cameraPosition;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        setCameraPosition(update.apply(this));
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * With nothing drawn the camera gets there at once; the callback hears of the end from the main
     * looper, or of a cancel if another camera move comes first.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        cancelAnimation();
        setCameraPosition(update.apply(this));
        if (callback != null) {
            mAnimationCallback = callback;
            mHandler.post(mFinishAnimation);
        }
    }

    private void cancelAnimation() {
        if (mAnimationCallback != null) {
            CancelableCallback callback = mAnimationCallback;
            mAnimationCallback = null;
            mHandler.removeCallbacks(mFinishAnimation);
            callback.onCancel();
        }
    }

    private void setCameraPosition(CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
        if (mOnCameraChangeListener != null) {
            mOnCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /**
     * The greatest zoom at which bounds fit the map less its padding and padding pixels on each
     * side. Before the map view is laid out, the screen's size stands in for it.
     */
    float getZoomToFit(LatLngBounds bounds, int padding) {
        DisplayMetrics metrics = mMapView.getResources().getDisplayMetrics();
        int width = mMapView.getWidth() > 0 ? mMapView.getWidth() : metrics.widthPixels;
        int height = mMapView.getHeight() > 0 ? mMapView.getHeight() : metrics.heightPixels;
        width = Math.max(1, width - mPaddingLeft - mPaddingRight - 2 * padding);
        height = Math.max(1, height - mPaddingTop - mPaddingBottom - 2 * padding);
        // The world is 256 dp wide at zoom 0 and doubles with each zoom level.
        double world = 256 * metrics.density;
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double spanY = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double zoom = Math.min(log2(width / (world * spanX)), log2(height / (world * spanY)));
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /**
     * A latitude's height on the Mercator map, the world being 1 high.
     */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(mMarkers, "m" + mNextMarkerId++, options);
        mMarkers.add(marker);
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        mMarkers.clear();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        updateLocationRequests();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /**
     * The device's last known location, from GPS or else the network; null while the my-location
     * layer is off or no location is known.
     */
    public Location getMyLocation() {
        if (!mMyLocationEnabled) {
            return null;
        }
        LocationManager manager = getLocationManager();
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The listener gets the location updates while the my-location layer is on and the map
     * view is resumed; null stops them.
     */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
        updateLocationRequests();
    }

    void setResumed(boolean resumed) {
        mResumed = resumed;
        updateLocationRequests();
    }

    private LocationManager getLocationManager() {
        return (LocationManager) mMapView.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private void updateLocationRequests() {
        boolean wanted = mResumed && mMyLocationEnabled && mOnMyLocationChangeListener != null;
        LocationManager manager = getLocationManager();
        if (wanted && mLocationListener == null) {
            // An anonymous class, not a lambda: before API 30 all four methods are abstract.
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (mOnMyLocationChangeListener != null) {
                        mOnMyLocationChangeListener.onMyLocationChange(location);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            List<String> providers = manager.getAllProviders();
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (providers.contains(provider)) {
                    manager.requestLocationUpdates(provider, LOCATION_INTERVAL, 0, mLocationListener,
                            Looper.getMainLooper());
                }
            }
        } else if (!wanted && mLocationListener != null) {
            manager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }
}
