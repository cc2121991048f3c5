/*
 * Parses nearby-driver responses. The fares array becomes a SparseArray keyed by fare id. Each
 * unit is kept only when its vehicle type matches one of those fares, and it takes that fare's
 * image. MapperLaunchingInfo also uses getYaxiFares.
 */
package passenger.data.net.yaxi.response.mapper;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.logic.model.ModelNearByDrivers;
import passenger.logic.model.ModelUnits;

public class MapperNearByDrivers {

    public static ModelNearByDrivers map(JSONObject response) throws JSONException {
        List<ModelUnits> listUnits = new ArrayList<>();
        ModelNearByDrivers drivers = null;
        // Both "fares" and "units" are required; getJSONArray throws if either is missing.
        SparseArray<YaxiFares> fares = getYaxiFares(response.getJSONArray("fares"));
        JSONObject unitJson;
        JSONArray unitsJson = response.getJSONArray("units");
        // An empty units array returns null rather than an empty model; when units exist but none
        // match a fare, the model holds an empty list.
        if (unitsJson != null && unitsJson.length() > 0) {
            for (int i = 0; i < unitsJson.length(); i++) {

                ModelUnits units;
                // Each unit is an array whose first object is read; any further objects are
                // ignored.
                unitJson = unitsJson.getJSONArray(i).getJSONObject(0);
                int id = unitJson.getInt("vehicle_type");
                // Units with an unknown vehicle type are dropped, including those whose fare was
                // skipped for missing fields.
                if (fares.indexOfKey(id) >= 0) {
                    units = new ModelUnits();
                    units.id = id;
                    units.latitude = unitJson.getDouble("lat");
                    units.longitude = unitJson.getDouble("lng");
                    units.heading = unitJson.getDouble("heading");
                    units.driver = unitJson.getString("driver");
                    units.imageUrl = fares.get(units.id).imageUrl;
                    listUnits.add(units);
                }
            }
            drivers = new ModelNearByDrivers();
            drivers.units = listUnits;
        }

        return drivers;
    }

    public static SparseArray<YaxiFares> getYaxiFares(JSONArray faresJson) throws JSONException {
        SparseArray<YaxiFares> fares = new SparseArray<>();
        JSONObject fareJson;
        YaxiFares fare;
        for (int i = 0; i < faresJson.length(); i++) {
            fareJson = faresJson.getJSONObject(i);
            // A fare missing any field, including image_url.android.default, is logged and skipped
            // while the rest carry on. A non-object entry throws before reaching this point. When
            // ids repeat, the last one is kept.
            try {
                fare = new YaxiFares();
                fare.fare = fareJson.getString("fare");
                fare.fareDescription = fareJson.getString("description");
                fare.imageUrl = fareJson.getJSONObject("image_url").getJSONObject("android").getString("default");
                fare.order = fareJson.getInt("order");
                fare.name = fareJson.getString("name");
                fare.id = fareJson.getInt("id");
                fares.put(fare.id, fare);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fares;
    }
}
