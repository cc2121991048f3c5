/*
 * A vehicle position report that Gson fills from short JSON keys: vehicle_type becomes id, lat and
 * lng the coordinates, plus heading and driver.
 */
package passenger.data.net.yaxi.dto;

import com.google.gson.annotations.SerializedName;

public class YaxiVehicleUnits {

    @SerializedName(value = "vehicle_type")
    public int id;

    @SerializedName(value = "lat")
    public double latitude;

    @SerializedName(value = "lng")
    public double longitude;

    @SerializedName(value = "heading")
    public double heading;

    @SerializedName(value = "driver")
    public String driver;
}
