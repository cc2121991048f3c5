/*
 * Passenger record whose annotated fields are mapped by Gson from snake_case JSON keys, while the
 * other fields use their own names as keys.
 */
package passenger.logic.model;

import com.google.gson.annotations.SerializedName;

public class ModelPassenger
{
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("country_code")
    public String countryCode;
    /**
     * The JSON key first_name fills name, which pairs with lastName.
     */
    @SerializedName("first_name")
    public String name;
    @SerializedName("passenger_id")
    public String passengerId;
    @SerializedName("email_address")
    public String email;
    /**
     * Starts as an empty string, so it stays non-null when the JSON has no invite_code key.
     */
    @SerializedName("invite_code")
    public String promoCode = "";
    public String telephone;
    public String imageUrl;
    public ModelMessage cancellationMessage;
    public boolean isVerified;
    /**
     * Defaults to false, so registration is needed only when the data sets it.
     */
    public boolean needsRegistration = false;
    public String device;
    public String defaultPaymentMethod;
}
