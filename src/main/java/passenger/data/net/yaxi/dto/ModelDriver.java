/*
 * Holds a driver's name, contact, photo, favourite mark, car, fare id, and live position with
 * bearing.
 */
package passenger.data.net.yaxi.dto;

import com.google.android.gms.maps.model.LatLng;

public class ModelDriver {
    public boolean isFavorite;
    public String name, lastName, phone, photoUrl;
    public LatLng latLng;
    public float bearing;
    public ModelDriverCar car;
    public int fareId;
}
