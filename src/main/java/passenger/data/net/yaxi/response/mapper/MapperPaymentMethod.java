/*
 * Builds a ModelPaymentMethod from a card response, reading card details from payment_method
 * nested twice and the token from the top level.
 */
package passenger.data.net.yaxi.response.mapper;

import org.json.JSONException;
import org.json.JSONObject;

import passenger.logic.model.ModelPaymentMethod;

public class MapperPaymentMethod {

    public static ModelPaymentMethod map(JSONObject response) throws JSONException {
        JSONObject payment = response.getJSONObject("payment_method").getJSONObject("payment_method");
        ModelPaymentMethod paymentMethod = new ModelPaymentMethod();
        paymentMethod.lastDigits = payment.getString("last_four_digits");
        paymentMethod.cardType = payment.getString("card_type");
        paymentMethod.token = response.getString("token");
        // The type is always this fixed string, whatever the response says.
        paymentMethod.type = "spreedly";
        return paymentMethod;
    }
}
