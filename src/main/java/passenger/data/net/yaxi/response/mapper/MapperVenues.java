/*
 * Turns place-search results from two sources into one flat list: a provider header object
 * followed by ModelFixedPrice entries tagged with that same provider. mapFourSquare reads a JSON
 * venues response and adds its header whenever the venues array is non-empty. mapGooglePlaces
 * reads Android Address objects and returns an empty list, with no header, when no address has a
 * street name.
 */
package passenger.data.net.yaxi.response.mapper;

import android.location.Address;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.util.UtilText;

public class MapperVenues {

    public static ArrayList<Object> mapFourSquare(JSONObject response) throws JSONException {
        ArrayList<Object> fixedPriceArrayList = new ArrayList<>();

        // A missing response or venues key throws JSONException to the caller, unlike the
        // per-venue errors below.
        JSONArray result = response.getJSONObject("response").getJSONArray("venues");
        int size = result.length();
        if (size > 0) {
            fixedPriceArrayList.add(ModelFixedPrice.FOUR_SQUARE_HEADER_PROVIDER);
        }

        for (int i = 0; i < size; i++) {
            // Each venue is parsed inside its own try, so a venue missing name, location, lat or
            // lng is skipped and the rest still load. The header stays even if every venue fails.
            try {
                JSONObject venue = result.getJSONObject(i);

                ModelFixedPrice fp = new ModelFixedPrice();
                fp.route = venue.getString("name");
                // From here, venue refers to the nested location object.
                venue = venue.getJSONObject("location");
                fp.latLng = new LatLng(venue.getDouble("lat"), venue.getDouble("lng"));

                // neighborhood prefers address, falls back to state, and is otherwise null.
                if (!venue.has("address") && venue.has("state")) {
                    fp.neighborhood = venue.getString("state");
                } else {
                    fp.neighborhood = venue.has("address") ? venue.getString("address") : null;
                }

                if (venue.has("city")) {
                    fp.subLocality = venue.getString("city");
                }

                fp.provider = ModelFixedPrice.FOUR_SQUARE_HEADER_PROVIDER;

                fixedPriceArrayList.add(fp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return fixedPriceArrayList;
    }

    public static ArrayList<Object> mapGooglePlaces(List<Address> addresses) {
        ArrayList<Object> fixedPriceArrayList = new ArrayList<>();

        for (Address data : addresses) {
            // Addresses without a street name are skipped entirely.
            if (!TextUtils.isEmpty(data.getThoroughfare())) {
                // the header goes once, before the first place
                if (fixedPriceArrayList.isEmpty()) {
                    fixedPriceArrayList.add(ModelFixedPrice.GOOGLE_HEADER_PROVIDER);

                }
                ModelFixedPrice fp = new ModelFixedPrice();
                fp.route = data.getThoroughfare() + " " + UtilText.getSafeText(data.getSubThoroughfare());
                fp.latLng = new LatLng(data.getLatitude(), data.getLongitude());
                fp.neighborhood = data.getAdminArea();
                // When there is no sub-thoroughfare, the feature name is used as the street
                // number.
                fp.streetNumber = TextUtils.isEmpty(data.getSubThoroughfare()) ? data.getFeatureName() : data.getSubThoroughfare();
                fp.subLocality = data.getSubLocality();
                fp.provider = ModelFixedPrice.GOOGLE_HEADER_PROVIDER;

                fixedPriceArrayList.add(fp);
            }
        }
        return fixedPriceArrayList;
    }
}
