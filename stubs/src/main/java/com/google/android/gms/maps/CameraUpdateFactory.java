// Stand-in for Google Play services' CameraUpdateFactory: makes camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return CameraPosition.fromLatLngZoom(latLng, zoom);
            }
        };
    }

    /**
     * Centres the bounds at the greatest zoom that shows them whole, padding pixels inside the map's
     * own padding.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return CameraPosition.fromLatLngZoom(bounds.getCenter(), map.getZoomToFit(bounds, padding));
            }
        };
    }
}
