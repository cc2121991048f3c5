/*
 * Builds a LaunchingInfo from the launch JSON response. It writes into the caller's
 * ModelPassenger, or a fresh one, and creates new payment and flag objects on each call. The
 * passenger block fills the promo code, balance, per-currency accounts and validated payment
 * methods. Top-level keys set registration, the cancellation message, feature flags, fares and
 * destination fixed prices. Fares pass through a static field that survives between calls, so a
 * response without "fares" reports the set parsed by an earlier call, or null before any.
 */
package passenger.data.net.yaxi.response.mapper;

import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import passenger.data.net.yaxi.dto.LaunchingInfo;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxi.dto.ModelPassengerFlags;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.logic.model.ModelBalanceType;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelPayments;

public class MapperLaunchingInfo {
    /**
     * Shared by all calls and replaced only when a response carries "fares".
     */
    private static SparseArray<YaxiFares> fares = null;

    public static LaunchingInfo map(ModelPassenger passenger, JSONObject response) throws JSONException {
        // The given passenger is changed in place and returned inside the info.
        if (passenger == null) passenger = new ModelPassenger();
        LaunchingInfo info = new LaunchingInfo();
        ModelPayments payments = new ModelPayments();
        ModelPassengerFlags passengerFlags = new ModelPassengerFlags();

        if (response.has("passenger")) {
            JSONObject passengerObj = response.getJSONObject("passenger");
            // Once "passenger" is present, promoCode and balance are required, and getString
            // throws if either is absent.
            passenger.promoCode = passengerObj.getString("promoCode");
            payments.balance = passengerObj.getString("balance");
            // Stays null when there is no "accounts" array, so balanceTypes is then null rather
            // than empty.
            List<ModelBalanceType> balanceList = null;
            if (passengerObj.has("accounts")) {
                JSONArray accounts = passengerObj.getJSONArray("accounts");
                balanceList = new ArrayList<>();
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject data = accounts.getJSONObject(i);
                    ModelBalanceType modelBalanceType = new ModelBalanceType();
                    modelBalanceType.balance = data.getDouble("balance");
                    modelBalanceType.currencyCode = data.getString("currency");
                    balanceList.add(modelBalanceType);
                }
            }
            payments.balanceTypes = balanceList;


            if (passengerObj.has("paymentMethods")) {
                // Passes the passenger's defaultPaymentMethod, as it stands before this call, so
                // the matching card can be marked default.
                payments.paymentMethods = map(passengerObj.getJSONArray("paymentMethods"), passenger.defaultPaymentMethod);
            }
        }

        if (response.has("needs_registration")) {
            passenger.needsRegistration = response.getBoolean("needs_registration");
        }

        if (response.has("fares")) {
            MapperLaunchingInfo.fares = MapperNearByDrivers.getYaxiFares(response.getJSONArray("fares"));
        }


        // The response spells the key "cancelation"; its presence alone switches the cancellation
        // flag on.
        if (response.has("cancelation")) {
            passenger.cancellationMessage = MapperMessage.map(response.getJSONObject("cancelation"));
            passengerFlags.enableCancellationMessage = true;
        } else {
            passengerFlags.enableCancellationMessage = false;

        }

        // Absent keys leave these features on; corporate payments alone default to off.
        passengerFlags.enableShowShareSection = response.has("show_share_section") ? response.getBoolean("show_share_section") : true;
        passengerFlags.enableDestinationPrice = response.has("enable_destination_price") ? response.getBoolean("enable_destination_price") : true;
        passengerFlags.enableElectronicPayments = response.has("epayments") ? response.getBoolean("epayments") : true;
        passengerFlags.enablePromoCodes = response.has("promocodes") ? response.getBoolean("promocodes") : true;
        passengerFlags.enableInAppSupport = response.has("in_app_support") ? response.getBoolean("in_app_support") : true;
        passengerFlags.enableCorporatePayments = response.has("corporate_payments") ? response.getBoolean("corporate_payments") : false;
        info.passengerFlags = passengerFlags;
        info.payments = payments;
        info.passenger = passenger;
        // Copies the static field, which may hold fares from an earlier response.
        info.fares = fares;
        if (response.has("destination_results")) {
            JSONArray destinations = response.getJSONArray("destination_results");
            ArrayList<ModelFixedPrice> fixedPriceArrayList = new ArrayList<>();
            for (int i = 0; i < destinations.length(); i++) {
                JSONObject data = destinations.getJSONObject(i);
                ModelFixedPrice fp = new ModelFixedPrice();
                fp.streetNumber = data.getString("dest_streetNumber");
                // The route text joins the route and the street number: route R with number 12
                // gives "R 12".
                fp.route = data.getString("dest_route") + " " + fp.streetNumber;
                fp.neighborhood = data.getString("dest_neighborhood");
                fp.subLocality = data.getString("dest_subLocality");
                fp.latLng = new LatLng(data.getDouble("latitude"), data.getDouble("longitude"));
                fp.score = (float) data.getDouble("score");
                fp.provider = data.getString("provider");
                fixedPriceArrayList.add(fp);
            }
            // Without "destination_results", fixedPrices stays null.
            info.fixedPrices = fixedPriceArrayList;

        }
        return info;
    }

    /**
     * Maps payment methods, keeping only validated ones and marking a default whenever any remain.
     * It returns null for an empty array and an empty list when none are validated.
     */
    private static List<ModelPaymentMethod> map(JSONArray cards, String defaultPaymentMethod) throws JSONException {
        int cardsLenght = cards.length();
        List<ModelPaymentMethod> list = null;
        boolean foundDefault = false;
        if (cardsLenght > 0) {
            list = new ArrayList<ModelPaymentMethod>();
            for (int i = 0; i < cardsLenght; i++) {
                JSONObject data = cards.getJSONObject(i);
                boolean isValidated = data.getBoolean("isValidated");
                if (isValidated) {
                    ModelPaymentMethod paymentMethod = new ModelPaymentMethod();
                    JSONObject coorporate = null;
                    String type = data.getString("type");
                    // Only the exact lowercase type "coorporate" reads the enterprise object; its
                    // name replaces the last digits and its logo is kept. The type "paypal" is
                    // matched ignoring case.
                    if (type.equals("coorporate")) {
                        coorporate = data.getJSONObject("enterprise");
                    }
                    boolean isPaypal = type.equalsIgnoreCase("paypal");
                    paymentMethod.isValidated = isValidated;
                    paymentMethod.cardType = isPaypal ? "paypal" : data.getString("card_type");
                    paymentMethod.type = type;
                    paymentMethod.token = data.getString("token");
                    paymentMethod.lastDigits = coorporate == null ? (isPaypal ? "Paypal" : data.getString("last_four_digits")) : coorporate.getString("name");
                    paymentMethod.logo = coorporate == null ? null : coorporate.getString("logo");

                    // A token match ignoring case marks the default, and several matches would
                    // each be marked.
                    if (defaultPaymentMethod != null && defaultPaymentMethod.equalsIgnoreCase(paymentMethod.token)) {
                        paymentMethod.isDefault = true;
                        foundDefault = true;
                    }
                    list.add(paymentMethod);
                }
            }
            // With no match, the last validated method is the default.
            if (!foundDefault && !list.isEmpty()) {
                list.get(list.size() - 1).isDefault = true;
            }
        }
        return list;
    }

}
