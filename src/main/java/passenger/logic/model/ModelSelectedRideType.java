/*
 * Names the chosen ride and pairs it with a drawable resource id.
 */
package passenger.logic.model;

public class ModelSelectedRideType
{
    public String selectedRide;
    public int drawableResource;
}
