/*
 * Holds the nearby driver units from a response and turns their positions into map coordinates.
 */
package passenger.logic.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents a response for near by drivers
 */

public class ModelNearByDrivers
{
    public List<ModelUnits> units;

    /**
     * Builds a new list in the same order as units, one LatLng per unit from its latitude and
     * longitude; a null units list throws NullPointerException.
     */
    public List<LatLng> unitsToLatLngList()
    {
        List<LatLng> origins = new ArrayList<>();
        for (ModelUnits data : units)
        {
            origins.add(new LatLng(data.latitude, data.longitude));
        }
        return origins;
    }
}
