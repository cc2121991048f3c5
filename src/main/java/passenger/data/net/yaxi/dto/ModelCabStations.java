/*
 * Holds a cab station's position, name and telephone number.
 */
package passenger.data.net.yaxi.dto;

import com.google.android.gms.maps.model.LatLng;

public class ModelCabStations {
    public LatLng latLng;
    public String name;
    public String telephone;
}
