// Stand-in for Google Play services' maps Marker: a marker that a GoogleMap holds until it is removed.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker's position, icon, rotation and fixed anchor, kept in the map's shared marker list until
 * remove() takes it out.
 */
public final class Marker {
    /**
     * The markers of the map this one was added to.
     */
    private final List<Marker> mMapMarkers;
    private final String mId;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mRotation;
    private final float mAnchorU;
    private final float mAnchorV;

    public Marker(List<Marker> mapMarkers, String id, MarkerOptions options) {
        mMapMarkers = mapMarkers;
        mId = id;
        mPosition = options.getPosition();
        mIcon = options.getIcon();
        mRotation = options.getRotation();
        mAnchorU = options.getAnchorU();
        mAnchorV = options.getAnchorV();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public void remove() {
        mMapMarkers.remove(this);
    }
}
