// Stand-in for Google Play services' OnMapReadyCallback: receives the GoogleMap of a MapView.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
