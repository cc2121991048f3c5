/*
 * Builds the string metadata map sent with a support session. It holds passenger identity and
 * contact fields, the default payment, the app version, platform and tags, plus trip fields when a
 * trip is given.
 */
package passenger.util;

import android.text.TextUtils;

import java.util.HashMap;

import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelTrip;

public class UtilHelpshift {


    public static HashMap<String, String> getHelpShiftMetaDataTrip(final ModelPassenger model, final ModelTrip trip) {
        HashMap<String, String> hs = getHelpShiftMetaData(model);
        if(trip != null) {
            hs.put("currentTrip", trip.tripId);
            // With no payment method, the card token is reported as "Cash".
            hs.put("cardToken", trip.paymentMethod == null ? "Cash" : trip.paymentMethod.token);
        }

        return hs;
    }

    public static HashMap<String, String> getHelpShiftMetaData(final ModelPassenger model) {
        final HashMap<String, String> hsData = new HashMap<>();
        hsData.put("passenger_id", model.passengerId);
        hsData.put("telephone", model.telephone);
        hsData.put("email", model.email);
        hsData.put("default_token", "");
        hsData.put("name", model.name);
        // Replaces the empty placeholder put above; an empty default payment method is sent as
        // "nulo".
        hsData.put("default_token", TextUtils.isEmpty(model.defaultPaymentMethod) ? "nulo" : model.defaultPaymentMethod);
        hsData.put("yaxi_version", "5.0.32");
        hsData.put("OS", "Android");
        hsData.put("hs-tags", "help");
        return hsData;
    }

}
