/*
 * Unit checks run on the fresh per-test state that AppTest sets up, with each test building its
 * input inline and no screen started. An event posted on BusLogic must reach subscribers of its
 * own class only. MapperLaunchingInfo must drop unvalidated payment methods and mark the default.
 * A trip saved through HelperPreference must be stored unreadable and still read back, including
 * from plain Gson JSON. Fixed-price, distance, UTC date and NetClient signature helpers get one
 * case each.
 */
package passenger;

import android.util.Pair;
import android.util.SparseArray;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import passenger.app.helper.HelperTrip;
import passenger.bus.Bus;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventPoll;
import passenger.bus.logic.event.EventProfile;
import passenger.data.net.yaxi.ModelTripDeserializer;
import passenger.data.net.yaxi.dto.LaunchingInfo;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.data.net.yaxi.response.mapper.MapperLaunchingInfo;
import passenger.data.net.yaxiold.NetClient;
import passenger.logic.model.ModelFares;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.util.UtilFixedPrice;
import passenger.util.UtilGeolocation;
import passenger.util.UtilText;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The parts the jobs rest on: the bus, a response mapper, the stored trip, the request signature. */
public class CoreTest extends AppTest {

    @Test
    public void busDeliversAnEventToSubscribersOfItsTypeOnly() {
        // BusLogic.get() returns the instance that freshProcessState put in place, so subscribers
        // from earlier tests cannot see this post.
        Bus bus = BusLogic.get();
        // Copy-on-write lists allow delivery on another thread while waitFor reads the lists on
        // the test thread.
        List<Object> polls = new CopyOnWriteArrayList<>();
        List<Object> profiles = new CopyOnWriteArrayList<>();
        bus.observable(EventPoll.class).subscribe(polls::add);
        bus.observable(EventProfile.class).subscribe(profiles::add);

        EventPoll event = new EventPoll(true);
        bus.post(event);
        // Delivery is awaited, not checked right after post; the profile list is checked only once
        // the poll has arrived.
        waitFor(() -> polls.size() == 1);
        // Identity, not equals: the bus must hand on the very object that was posted.
        assertTrue(polls.get(0) == event);
        assertTrue(profiles.isEmpty());
    }

    @Test
    public void launchingInfoKeepsValidatedMethodsAndMarksTheStoredDefault() throws Exception {
        ModelPassenger passenger = new ModelPassenger();
        // The stored token t1 matches the first, validated card, so that card is expected to be
        // the default.
        passenger.defaultPaymentMethod = "t1";
        // The three entries are a validated card, an unvalidated card and a validated PayPal
        // entry; the unvalidated t2 must be dropped, which leaves two.
        JSONObject response = new JSONObject("{passenger:{promoCode:'ABC', balance:'-3',"
                + " accounts:[{balance:-3.5, currency:'BRL'}], paymentMethods:["
                + "{isValidated:true, type:'spreedly', card_type:'visa', token:'t1', last_four_digits:'1111'},"
                + "{isValidated:false, type:'spreedly', card_type:'visa', token:'t2', last_four_digits:'2222'},"
                + "{isValidated:true, type:'PayPal', token:'t3'}]}, needs_registration:false, in_app_support:false}");

        LaunchingInfo info = MapperLaunchingInfo.map(passenger, response);

        assertEquals("ABC", info.passenger.promoCode);
        assertEquals(-3.5, info.payments.balanceTypes.get(0).balance, 0);
        List<ModelPaymentMethod> methods = info.payments.paymentMethods;
        assertEquals(2, methods.size());
        assertTrue(methods.get(0).isDefault);
        // The PayPal entry has no last_four_digits, so the mapper puts the label Paypal in their
        // place.
        assertEquals("Paypal", methods.get(1).lastDigits);
        assertFalse(methods.get(1).isDefault);
        // in_app_support false turns support off, and corporate payments, absent from the
        // response, must come out off as well.
        assertFalse(info.passengerFlags.enableInAppSupport);
        assertFalse(info.passengerFlags.enableCorporatePayments);

        // With no stored default, the last validated method, here PayPal, is marked default.
        passenger.defaultPaymentMethod = null;
        assertTrue(MapperLaunchingInfo.map(passenger, response).payments.paymentMethods.get(1).isDefault);
        // With no match and an unvalidated last entry, the last validated method is the default.
        response.getJSONObject("passenger").getJSONArray("paymentMethods").remove(2);
        assertTrue(MapperLaunchingInfo.map(passenger, response).payments.paymentMethods.get(0).isDefault);
    }

    @Test
    public void storedTripComesBackWithItsRideTypesAndIsNotKeptInPlainText() {
        // Ride types under keys 3 and 7 check that the SparseArray comes back with its keys, not
        // only its values.
        ModelTrip trip = new ModelTrip();
        trip.tripId = "trip-7";
        trip.status = ModelTripStatus.CAB_ON_WAY;
        trip.pickupLatLng = new LatLng(19.43, -99.13);
        trip.selectedRideTypes = new SparseArray<>();
        YaxiFares taxi = new YaxiFares();
        taxi.name = "Taxi";
        trip.selectedRideTypes.put(3, taxi);
        YaxiFares compact = new YaxiFares();
        compact.name = "Compact";
        trip.selectedRideTypes.put(7, compact);

        prefs().saveObject("current_trip1", trip);
        ModelTrip stored = prefs().getObject("current_trip1", ModelTrip.class);

        assertEquals("trip-7", stored.tripId);
        assertEquals(ModelTripStatus.CAB_ON_WAY, stored.status);
        assertEquals(-99.13, stored.pickupLatLng.longitude, 1e-4);
        assertEquals(2, stored.selectedRideTypes.size());
        assertEquals("Compact", stored.selectedRideTypes.get(7).name);
        // The raw preference string is read past HelperPreference; since it must not contain the
        // trip id, the trip is not stored as readable JSON.
        assertFalse(prefs().getPreferences().getString("current_trip1", "").contains("trip-7"));

        // Saving null removes the entry, so the later read gives null rather than the old trip.
        prefs().saveObject("current_trip1", null);
        assertNull(prefs().getObject("current_trip1", ModelTrip.class));

        // A trip as plain Gson writes it, its ride types in SparseArray's own fields.
        taxi.id = 3;
        compact.id = 7;
        for (YaxiFares fare : new YaxiFares[]{taxi, compact}) {
            fare.fare = fare.name;
            fare.fareDescription = fare.name;
            fare.imageUrl = "https://localhost/img/car.png";
        }
        // A Gson with no adapters writes the trip, and ModelTripDeserializer must rebuild the
        // ride-type SparseArray from that raw form.
        ModelTrip plain = new GsonBuilder().registerTypeAdapter(ModelTrip.class, new ModelTripDeserializer())
                .create().fromJson(new Gson().toJson(trip), ModelTrip.class);
        assertEquals("trip-7", plain.tripId);
        assertEquals("Compact", plain.selectedRideTypes.get(7).name);
    }

    @Test
    public void fixedPriceWithoutAPricedRideTypeIsNoPrice() {
        ModelTrip trip = new ModelTrip();
        // getPriceInterval takes no argument, so the trip goes into HelperTrip; later field
        // changes still show because the same object is held.
        HelperTrip.get().setTrip(trip);
        trip.selectedRideTypes = new SparseArray<>();
        YaxiFares xl = new YaxiFares();
        xl.id = 9;
        trip.selectedRideTypes.put(9, xl);
        trip.fixedPrice = new ModelFixedPrice();
        trip.fixedPrice.fares = new SparseArray<>();
        ModelFares taxi = new ModelFares();
        taxi.id = 3;
        taxi.price = 35;
        taxi.currency = "MXN";
        // The only fixed fare is for type 3 while the selected type is 9, so no selected type has
        // a price and the result is "0".
        trip.fixedPrice.fares.put(3, taxi);

        assertEquals("0", UtilFixedPrice.getPriceInterval());
    }

    @Test
    public void aSpotIsNoDistanceFromItself() {
        // Here the cosine rounds a hair past 1.
        LatLng spot = new LatLng(19.4054, -99.1332);
        // assertEquals fails on NaN, so this also shows that the result is a number near zero.
        assertEquals(0, UtilGeolocation.getDistanceFrom2Points(spot, new LatLng(19.4054, -99.1332)), 1e-3);
    }

    @Test
    public void utcDateShowsSeconds() {
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // setTimeInMillis(0) clears every field first; the 789 ms must not appear in the output,
        // since the format stops at seconds.
        at.setTimeInMillis(0);
        at.set(2026, Calendar.DECEMBER, 18, 4, 5, 6);
        at.set(Calendar.MILLISECOND, 789);
        assertEquals("2026/12/18 04:05:06", UtilText.dateUtc(at));
    }

    @Test
    public void requestSignatureIsTheSha1OfTheSortedParametersAndKey() throws Exception {
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("trip_id", "a b+c"));
        params.add(new Pair<>("custom_id", "x"));

        // getSignature changes the list in place: it adds a timestamp pair and sorts all pairs by
        // name, which the next checks read.
        Pair signature = NetClient.getSignature(params);

        assertEquals("custom_id", params.get(0).first);
        assertEquals("timestamp", params.get(1).first);
        assertEquals("trip_id", params.get(2).first);
        assertEquals(3, params.size());
        // The expected text is rebuilt by hand: values percent-encoded (space %20, plus %2B, the
        // timestamp's colons %3A), pairs joined with &, and apikey appended last, outside the
        // sort.
        String signed = "custom_id=x&timestamp=" + params.get(1).second.replace(":", "%3A")
                + "&trip_id=a%20b%2Bc&apikey=YOUR_API_KEY";
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signed.getBytes("UTF-8"));
        // %040x of the unsigned digest gives 40 lowercase hex digits with leading zeros kept, the
        // form the signature must match.
        assertEquals(String.format("%040x", new BigInteger(1, sha1)), signature.second);
    }
}
