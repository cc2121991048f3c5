/*
 * Bus event carrying a new map position; toString prints latitude and longitude, and fails if
 * location is null.
 */
package passenger.bus.logic.event;

import com.google.android.gms.maps.model.LatLng;

public class EventLocationUpdate {

  public LatLng location;

  public EventLocationUpdate(LatLng loc) {
    location = loc;
  }

  @Override
  public String toString() {
    return location.latitude + " , " + location.longitude;
  }
}
