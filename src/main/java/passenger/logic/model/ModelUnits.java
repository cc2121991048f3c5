package passenger.logic.model;

import passenger.data.net.yaxi.dto.YaxiVehicleUnits;

/**
 * Class that represents the relation for near by drivers' locations
 */

public class ModelUnits extends YaxiVehicleUnits
{
    /**
     * Adds an image URL to the inherited vehicle unit fields.
     */
    public String imageUrl;
}
