// Stand-in for Google Play services' MapView: a plain FrameLayout that owns a GoogleMap; it draws no map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final GoogleMap mMap;
    private boolean mDestroyed;

    /**
     * Without a camera in options the map starts over (0, 0) zoomed out.
     */
    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        CameraPosition camera = options == null ? null : options.getCamera();
        mMap = new GoogleMap(this, camera != null ? camera
                : CameraPosition.fromLatLngZoom(new LatLng(0, 0), GoogleMap.MIN_ZOOM));
    }

    /**
     * The map keeps no saved state, so there is nothing to restore.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        mMap.setResumed(true);
    }

    public void onPause() {
        mMap.setResumed(false);
    }

    public void onDestroy() {
        mDestroyed = true;
        mMap.setResumed(false);
    }

    /**
     * The callback gets the map from the main looper, never during this call, and not once the view
     * is destroyed.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mDestroyed) {
                callback.onMapReady(mMap);
            }
        });
    }
}
