// Stand-in for Google Play services' GoogleMapOptions: the start-up settings of a MapView.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    private CameraPosition mCamera;

    public GoogleMapOptions camera(CameraPosition camera) {
        mCamera = camera;
        return this;
    }

    /**
     * Null when no start camera was given.
     */
    public CameraPosition getCamera() {
        return mCamera;
    }
}
