// Stand-in for Google Play services' maps BitmapDescriptor: a marker image, as a bitmap or a drawable resource.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /**
     * Null when the image is a resource.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * 0 when the image is a bitmap.
     */
    public int getResourceId() {
        return mResourceId;
    }
}
