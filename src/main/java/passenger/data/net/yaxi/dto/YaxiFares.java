package passenger.data.net.yaxi.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A fare type as the server sends it, with id, name, description, order and image;
 * MapperNearByDrivers.getYaxiFares and ModelTripDeserializer also fill it by hand.
 */
public class YaxiFares {

    @SerializedName(value = "fare")
    public String fare;

    @SerializedName(value = "description")
    public String fareDescription;

    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "order")
    public int order;

    @SerializedName(value = "id")
    public int id;

    public String imageUrl;
    /**
     * Starts out true and stays so unless the JSON sets it.
     */
    public boolean isSelected = true;
}
