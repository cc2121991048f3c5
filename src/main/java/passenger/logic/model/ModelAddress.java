/*
 * Plain holder of postal address parts as mutable public strings with no validation; ModelTrip
 * keeps one as its address.
 */
package passenger.logic.model;

public class ModelAddress
{
    public String street;
    public String streetNumber;
    public String locality;
    public String subLocality;
    public String neighbordhood;
    public String route;
    public String state;
    public String country;
    public String zipCode;

}
