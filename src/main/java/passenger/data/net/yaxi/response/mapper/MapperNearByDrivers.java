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
        // Both "fares" and "units" are required, or a JSONException is thrown.
        SparseArray<YaxiFares> fares = getYaxiFares(response.getJSONArray("fares"));
        JSONObject obj;
        JSONArray arr = response.getJSONArray("units");
        // An empty units array returns null rather than an empty ModelNearByDrivers.
        if (arr != null && arr.length() > 0) {
            for (int i = 0; i < arr.length(); i++) {

                ModelUnits units;
                // Each unit is an array, and only its first object is read.
                obj = arr.getJSONArray(i).getJSONObject(0);
                int id = obj.getInt("vehicle_type");
                // Units whose vehicle_type has no fare are dropped, so each kept unit has an
                // imageUrl.
                if (fares.indexOfKey(id) >= 0) {
                    units = new ModelUnits();
                    units.id = id;
                    units.latitude = obj.getDouble("lat");
                    units.longitude = obj.getDouble("lng");
                    units.heading = obj.getDouble("heading");
                    units.driver = obj.getString("driver");
                    units.imageUrl = fares.get(units.id).imageUrl;
                    listUnits.add(units);
                }
            }
            drivers = new ModelNearByDrivers();
            drivers.units = listUnits;
        }

        return drivers;
    }

    public static SparseArray<YaxiFares> getYaxiFares(JSONArray res) throws JSONException {
        SparseArray<YaxiFares> fares = new SparseArray<>();
        JSONObject vt;
        YaxiFares fare;
        for (int i = 0; i < res.length(); i++) {
            // Read outside the try, so a non-object entry throws instead of being skipped.
            vt = res.getJSONObject(i);
            try {
                fare = new YaxiFares();
                fare.fare = vt.getString("fare");
                fare.fareDescription = vt.getString("description");
                fare.imageUrl = vt.getJSONObject("image_url").getJSONObject("android").getString("default");
                fare.order = vt.getInt("order");
                fare.name = vt.getString("name");
                fare.id = vt.getInt("id");
                // Keyed by id, so a duplicate id keeps the last entry. isSelected keeps its
                // default of true.
                fares.put(fare.id, fare);
            } catch (Exception e) {
                // A malformed fare is logged and skipped, leaving the other fares.
                e.printStackTrace();
            }
        }

        return fares;
    }
}
