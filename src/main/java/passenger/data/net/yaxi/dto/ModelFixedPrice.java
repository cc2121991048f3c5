/*
 * Describes a destination offered with a fixed price: its address parts, position, score, source
 * provider, and fares keyed by fare id.
 */
package passenger.data.net.yaxi.dto;

import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

import passenger.logic.model.ModelFares;

public class ModelFixedPrice {
    /*fixed price models*/
    public static String API_HEADER_PROVIDER = "api";
    public static String GOOGLE_HEADER_PROVIDER = "google";
    public static String FOUR_SQUARE_HEADER_PROVIDER = "foursquare";

    public float score;
    public String priceId, streetNumber, route, neighborhood, subLocality, provider;
    public LatLng latLng;
    public SparseArray<ModelFares> fares;
}
