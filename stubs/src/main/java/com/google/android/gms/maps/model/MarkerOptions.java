// Stand-in for Google Play services' maps MarkerOptions: how a marker is to be added.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private float mRotation;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1.0f;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /**
     * Degrees clockwise around the anchor.
     */
    public MarkerOptions rotation(float rotation) {
        mRotation = rotation;
        return this;
    }

    /**
     * The image point placed on the position, as fractions of its width and height; by default
     * the middle of the bottom edge.
     */
    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public float getRotation() {
        return mRotation;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }
}
