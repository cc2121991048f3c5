/*
 * Picasso image target that sets a map marker's icon from the loaded bitmap. It uses the default
 * resource while loading and when loading fails. When built with a map and key, it removes its own
 * entry from that map once loading ends, on success or failure. equals and hashCode go by the
 * wrapped marker, so two targets for the same marker count as equal.
 */
package passenger.ui.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

public class PicassoMarker implements Target {
    private Marker mMarker;
    private int defaultResourceMarker;
    /**
     * Null with the two-argument constructor, and releaseTargetReference then does nothing.
     */
    private final HashMap<String, PicassoMarker> targetList;
    private String key = null;

    public PicassoMarker(Marker marker, int resourceMarker) {
        mMarker = marker;
        defaultResourceMarker = resourceMarker;
        targetList = null;
    }

    public PicassoMarker(Marker marker, int resourceMarker, HashMap<String, PicassoMarker> targetList, String key) {
        mMarker = marker;
        defaultResourceMarker = resourceMarker;
        this.targetList = targetList;
        this.key = key;
    }

    @Override
    public int hashCode() {
        return mMarker.hashCode();
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof PicassoMarker) {
            Marker marker = ((PicassoMarker) o).mMarker;
            return mMarker.equals(marker);
        } else {
            return false;
        }

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        releaseTargetReference();
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        mMarker.setIcon(BitmapDescriptorFactory.fromResource(defaultResourceMarker));
        releaseTargetReference();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        mMarker.setIcon(BitmapDescriptorFactory.fromResource(defaultResourceMarker));
    }

    private void releaseTargetReference() {
        // Removes by key alone, whichever PicassoMarker is stored under it.
        if (key != null && targetList != null && targetList.containsKey(key))
            targetList.remove(key);
    }
}
