/*
 * Wraps the passenger app's remote calls as static blocking methods. Each one builds an ordered
 * list of key/value pairs, sends it through NetClient.request as GET or POST, and turns the JSON
 * reply into a model, a boolean, null or an exception. Most endpoints are BASE_URL plus a relative
 * path, so BASE_URL must be set before any call, and card tokenizing also needs setSpreedlyKey
 * first. A null reply always becomes an ExceptionApi carrying the connection-error text, while a
 * reply whose status is not OK usually gives null or false. The private helpers at the end turn
 * server error text into exceptions, reading the title and body either at the top level or under a
 * message object.
 */
package passenger.data.net.yaxiold;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import passenger.R;
import passenger.app.helper.HelperResource;
import passenger.data.net.yaxi.dto.LaunchingInfo;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxi.dto.ModelPaypal;
import passenger.data.net.yaxi.response.mapper.MapperDistantMatrix;
import passenger.data.net.yaxi.response.mapper.MapperLaunchingInfo;
import passenger.data.net.yaxi.response.mapper.MapperMessage;
import passenger.data.net.yaxi.response.mapper.MapperNearByDrivers;
import passenger.data.net.yaxi.response.mapper.MapperPaymentMethod;
import passenger.data.net.yaxi.response.mapper.MapperTripStatus;
import passenger.data.net.yaxi.response.mapper.MapperVenues;
import passenger.logic.exception.ExceptionApi;
import passenger.logic.exception.ExceptionNegativeBalance;
import passenger.logic.exception.ExceptionUser;
import passenger.logic.model.ModelAddress;
import passenger.logic.model.ModelFares;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelNearByDrivers;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelTrip;
import passenger.util.UtilDate;
import passenger.util.log.Logger;

/**
 * Holds no instance state; the only shared state is the two mutable statics, BASE_URL and the
 * Spreedly key, which all callers share, so changing either affects every later request.
 */
public class YaxiOld {
	// ** CONSTANTS ** //
	private static final String GET = "GET";
	private static final String POST = "POST";
	// Base URLs
	public static final String URL_SANDBOX = "https://sandbox.rideapp.example/";
    public static final String URL_PROD = "https://api.rideapp.example/";
    /**
     * Public and non-final, and must be assigned, normally to one of the constants above, before
     * any REST method runs; while it is still null, string concatenation yields URLs that begin
     * with the text "null".
     */
    public static String BASE_URL;
	// Spreedly environment key
	private static String kEnvironMentKey;

	// ** CONFIG METHODS ** //


	public static void setSpreedlyKey(String spreedlyKey) {
		// Stores the value sent as environment_key in tokenizeCreditCard, so call this before
		// tokenizing or that parameter goes out as null.
		kEnvironMentKey = spreedlyKey;
	}

	// ** REST METHODS ** //


	public static ModelPassenger registerPassengerDigits(ModelPassenger passenger, String deviceId, String serviceProvider, String credentialsAuthorization) throws JSONException {
		// Fills the passed passenger in place on success and returns that same object; on any
		// status other than OK it returns null instead. The two auth values travel in the same
		// parameter list as the form fields.
		final String endPoint = "2/passengers/digits_register_passenger";
		final String url = BASE_URL + endPoint;
		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params, "device",deviceId); // deviceID
		addParam(params, "telephone",passenger.telephone);
		addParam(params, "first_name",passenger.name);
		addParam(params, "email", passenger.email);
		addParam(params, "X-Auth-Service-Provider", serviceProvider);
		addParam(params,"X-Verify-Credentials-Authorization",credentialsAuthorization);
		JSONObject json = NetClient.request(url, params, POST);
		if (json == null) throw newException(R.string.internet_connection_error);
		// getString throws JSONException when a key is absent, so a reply without status,
		// passenger_id or validation escapes as that exception rather than returning null.
		if(json.getString ("status").equalsIgnoreCase("OK")){
			passenger.passengerId = json.getString("passenger_id");
			// isVerified is true only for a validation value of "validated" in any letter case;
			// any other text, such as "pending", gives false.
			passenger.isVerified = json.getString("validation").equalsIgnoreCase("validated");
		}else
			passenger = null;
		return passenger;
	}
	/**
	 * Takes a single "lat,lng" string already formatted by the caller, and returns the mapped
	 * drivers on an OK status or null otherwise.
	 */
	public static ModelNearByDrivers getNearByDrivers(String latLonString) throws JSONException {
		final String url = BASE_URL + "2/drivers/nearby_drivers";
		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"latlng",latLonString);
		// Every call sends the same fixed vehicle_type value rather than a choice from the caller.
		addParam(params,"vehicle_type","-1");
		JSONObject json = NetClient.request(url, params, GET);
		if (json == null) throw newException(R.string.internet_connection_error);
		return json.getString("status").equalsIgnoreCase("OK")? MapperNearByDrivers.map(json): null;
	}
	/**
	 * Takes a complete URL, not a path, so BASE_URL plays no part; it uses the four-argument
	 * request with false and hands the reply to MapperDistantMatrix with no status check. Unlike
	 * its neighbours it declares no JSONException.
	 */
	public static String getTimeToPassenger(String url) {
		JSONObject json = NetClient.request(url, null, GET, false);
		if (json == null) throw newException(R.string.internet_connection_error);
		return MapperDistantMatrix.map(json);
	}

	/**
	 * Works without a known passenger: with a null model the id, telephone and email are sent as
	 * empty strings. passengerLocation must not be null, since its coordinates are read directly.
	 */
	public static LaunchingInfo getLaunchingInfo(ModelPassenger model, LatLng passengerLocation) throws JSONException {
		final String url = BASE_URL  + "2/passengers/launching_info";
		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"passenger_id", model == null ? "" : model.passengerId);
		addParam(params,"passenger_telephone", model == null ? "" : model.telephone );
		addParam(params,"passenger_email", model == null ? "" : model.email );
		addParam(params,"latitude",String.valueOf(passengerLocation.latitude));
		addParam(params,"longitude",String.valueOf(passengerLocation.longitude));
		addParam(params,"device_os","Android");
		addParam(params,"device_model", Build.DEVICE);
        addParam(params,"device_os_version",Build.VERSION.RELEASE);
		// Sends the language name as shown in the default locale, e.g. "English" on an English
		// device, not a short code such as "en".
		addParam(params,"language",Locale.getDefault().getDisplayLanguage());
		addParam(params,"app_version",NetClient.APP_VER_CODE);
		addParam(params,"user_type","client");
		JSONObject json = NetClient.request(url, params, GET);
		if (json == null) throw newException(R.string.internet_connection_error);
		return json != null && json.getString("status").equalsIgnoreCase("OK") ? MapperLaunchingInfo.map(model, json): null;
	}
	/**
	 * Returns the server trip id on success, and every failure path throws rather than returning
	 * null. trip, its address and pickupLatLng must be non-null, while paymentMethod, realLatLng
	 * and fixedPrice are optional.
	 */
	public static String requestPickup(ModelTrip trip, String vehicleType) throws JSONException {
		final String url = BASE_URL + "2/trips/request_pickup";
		ModelAddress address = trip.address;
		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"vehicle_type",vehicleType);
		// A trip without a payment method still sends the payment_token key, with an empty value.
		addParam(params,"payment_token",trip.paymentMethod==null?"":trip.paymentMethod.token);
		addParam(params,"passenger_id",trip.passengerId);
		addParam(params,"custom_id",trip.customTripId);
		addParam(params, "street", address.street);
		addParam(params, "streetNumber", address.streetNumber);
		addParam(params, "route", address.route);
		addParam(params, "neighborhood", address.neighbordhood);
		addParam(params, "subLocality", address.subLocality);
		addParam(params, "locality", address.locality);
		addParam(params, "state", address.state);
		addParam(params, "country", address.country);
		addParam(params, "postalCode", address.zipCode);
		addParam(params, "pickup_time", UtilDate.getSignatureTimestamp());
		if(trip.realLatLng!=null)
			addParam(params, "passenger_latlng", String.format("%s,%s", trip.realLatLng.latitude, trip.realLatLng.longitude));
		// "%s" formats each double with Double.toString, so a pickup at 40.4168, -3.7038 goes out
		// as "40.4168,-3.7038", with dot decimals whatever the device locale.
		addParam(params, "pickup_latlng", String.format("%s,%s", trip.pickupLatLng.latitude, trip.pickupLatLng.longitude));
		addParam(params, "comment", null);
		addParam(params, "os", "android");
		// Destination fields and the fixed price id are sent only for a fixed-price trip, and
		// fixedPrice.latLng must then be non-null.
		if(trip.fixedPrice!=null) {
			addParam(params, "destination_address", trip.fixedPrice.route);
			addParam(params, "destination_latlng", String.format("%s,%s", trip.fixedPrice.latLng.latitude, trip.fixedPrice.latLng.longitude));
			addParam(params, "dest_streetNumber", trip.fixedPrice.streetNumber);
			addParam(params, "dest_subLocality", trip.fixedPrice.subLocality);
			addParam(params, "dest_neighborhood", trip.fixedPrice.neighborhood);
			addParam(params, "fixed_price", trip.fixedPrice.priceId);
		}
		JSONObject json = NetClient.request(url, params, POST);
		if (json == null) throw newException(R.string.internet_connection_error);
		// The negative-balance check comes first, so a reply that flags it throws
		// ExceptionNegativeBalance with the server message even when the reply also lacks a
		// trip_id.
		if(json.has("pay_negative_balance") && json.getBoolean("pay_negative_balance"))
			throw newExceptionBalance(json);
		// A reply fails when trip_id is absent or status is not OK. The mere presence of
		// needs_registration, whatever its value, turns the failure into an ExceptionUser;
		// otherwise the server's title and body become an ExceptionApi.
		if(!json.has("trip_id") || !json.getString("status").equalsIgnoreCase("OK")) {
			Logger.d("request pickup does not contains trip_id " + json.toString());
			if(json.has("needs_registration"))
				throw newExceptionUser(R.string.passenger_need_registration);
			else
				throw getExceptionApiFromMessage(json);
		}else
			return json.getString("trip_id");
	}
    /**
     * Sends both the server trip id and the client custom id, and lets MapperTripStatus merge the
     * reply into the given trip with no status check here.
     */
    public static ModelTrip getTripStatus(ModelTrip modelTrip) throws JSONException {
        final String url = BASE_URL + "2/trips/trip_status";
        List<Pair<String,String>> params = new ArrayList<>();
        addParam(params,"trip_id", modelTrip.tripId);
        addParam(params,"custom_id", modelTrip.customTripId);
        JSONObject json = NetClient.request(url, params, GET);
        if (json == null) throw newException(R.string.internet_connection_error);
        return MapperTripStatus.map(modelTrip, json);
    }

	/**
	 * showed_message is always sent as "true". Unlike most methods here, this reads the
	 * capitalized Status key and needs an exact, case-sensitive OK.
	 */
	public static boolean cancelBooking(String tripId, String cancelReason) throws JSONException {
		final String url = BASE_URL + "2/trips/cancel_trip";
		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"trip_id", tripId);
		addParam(params,"reason", cancelReason);
		addParam(params,"showed_message", String.valueOf(true));
		JSONObject json = NetClient.request(url, params, GET);
		if (json == null) throw newException(R.string.internet_connection_error);
		return json.getString("Status").equals("OK");
	}

	/**
	 * Every value is sent as text: a rating of 4 and favoriteDriver true go out as "4" and "true",
	 * and price is String.valueOf of tripAmount. comment and extra_bad_info are always empty, and
	 * the capitalized Status key is matched against OK in any case.
	 */
	public static boolean finishTrip(ModelTrip modelTrip, int rating, boolean favoriteDriver) throws JSONException {
		final String url = BASE_URL + "2/trips/passenger_end_trip";
		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"custom_id", modelTrip.customTripId);
		addParam(params,"rating", String.valueOf(rating));
		addParam(params,"comment", "");
		addParam(params,"price", String.valueOf(modelTrip.tripAmount));
		addParam(params,"trip_id", modelTrip.tripId);
		addParam(params,"extra_bad_info", "");
		addParam(params,"show_fav_block", String.valueOf(favoriteDriver));
		JSONObject json = NetClient.request(url, params, GET);
		if (json == null) throw newException(R.string.internet_connection_error);
		return  json.getString("Status").equalsIgnoreCase("OK");
	}

	/**
	 * Searches venues near the pickup point through the Foursquare search endpoint, bypassing
	 * BASE_URL, and returns whatever MapperVenues builds. Apart from the name, every parameter,
	 * including the limit and radius, is fixed.
	 */
	public static ArrayList<Object> getFourSquarePlaces(String name, LatLng pickupLatLng) throws JSONException {
		final List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"client_id","YOUR_FOURSQUARE_CLIENT_ID");
		addParam(params,"client_secret","YOUR_FOURSQUARE_CLIENT_SECRET");
		addParam(params,"ll", String.format("%s,%s", pickupLatLng.latitude, pickupLatLng.longitude));
		addParam(params,"m","foursquare");
		addParam(params,"v","20150216");
		addParam(params,"query",name);
		addParam(params,"limit","8");
		addParam(params,"radius","45000");
		final JSONObject json = NetClient.request("https://api.foursquare.com/v2/venues/search", params, POST, false);
		if (json == null) throw newException(R.string.internet_connection_error);
		return MapperVenues.mapFourSquare(json);
	}

	/**
	 * Fills cityLocation in place and returns it: fares becomes a new map keyed by each fare's
	 * integer id, and priceId is set last. On a non-OK status the object is left untouched and
	 * null is returned.
	 */
	public static ModelFixedPrice getFixedPriceForCity(String passengerId, ModelFixedPrice cityLocation, LatLng pickupLocation) throws JSONException {
		final String url = BASE_URL + "2/trips/destination/price_to_destination_city";
		final List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"passenger_id",passengerId);
		addParam(params,"dest_geo", String.format("%s,%s", cityLocation.latLng.latitude,cityLocation.latLng.longitude));
		addParam(params, "origin_geo", String.format("%s,%s", pickupLocation.latitude, pickupLocation.longitude));
		JSONObject json = NetClient.request(url, params, GET, true);
		if (json == null) throw newException(R.string.internet_connection_error);
		if(json.getString("status").equalsIgnoreCase("OK")) {
			JSONArray jsonArray = json.getJSONArray("fares");
			cityLocation.fares = new SparseArray<>();
			// A duplicate fare id replaces the earlier entry, so two fares with id 3 leave only
			// the second. If any fare lacks a field, the getter throws JSONException after fares
			// was already replaced, which leaves a partial map and the old priceId.
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject fare = jsonArray.getJSONObject(i);
				ModelFares model = new ModelFares();
				model.id = fare.getInt("fare");
				model.price = fare.getDouble("price");
				model.cashCommission = fare.getDouble("cash_commission");
				model.commission = fare.getDouble("commission");
				model.corporateCommission = fare.getDouble("corporate_commission");
				model.currency = fare.getString("currency");
				cityLocation.fares.put(model.id,model);
			}
			cityLocation.priceId = json.getString("price_id");
		}else {
			cityLocation = null;
		}
		return cityLocation;
	}

	public static boolean updatePassengerProfile(String passengerId, String name, String email, String phoneNumber) throws JSONException {
		final String endPoint = "2/passengers/update_passenger_profile_info";
		final String url = BASE_URL + endPoint;
		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"passenger_id",passengerId);
		addParam(params,"first_name",name);
		addParam(params, "email", email);
		// A null or empty phone number drops the key altogether, so the server then receives only
		// the id, name and email.
		if(!TextUtils.isEmpty(phoneNumber))
		addParam(params, "phone_number",phoneNumber);
		JSONObject json = NetClient.request(url, params, POST, true);
		if (json == null) throw newException(R.string.internet_connection_error);
		return json.getString("status").equalsIgnoreCase("OK");
	}

	/**
	 * The whole reply goes to MapperMessage with no status check here, so any handling of a failed
	 * redemption is left to that mapper.
	 */
	public static ModelMessage redeemPromoCode(String passengerId, String promoCode) throws JSONException {
		final String url = BASE_URL + "2/promocodes/redeem_promo_code";
		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"code", promoCode);
		addParam(params, "passenger_id",passengerId);
		JSONObject json = NetClient.request(url, params, GET, true);
		if (json == null) throw newException(R.string.internet_connection_error);
		return MapperMessage.map(json);
	}

	public static ModelPaymentMethod tokenizeCreditCard
            (String creditCardNumber, String creditCardName, String creditCardLastName,
             String creditCardSecurityCode, String expirationMonth, String expirationYear,
             String passengerId, String hashCard, String binNumber, LatLng latLng)
            throws JSONException {
        // The passenger id is placed in the query of the redirect URL, so passenger 42 yields
        // 2/payments/spreedly_callback?passenger=42 after BASE_URL.
        final String endPoint = String.format("2/payments/spreedly_callback?passenger=%s", passengerId);
        final String redirectUri = BASE_URL + endPoint;

		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params, "environment_key",kEnvironMentKey );
		addParam(params, "redirect_url", redirectUri);
		addParam(params, "credit_card[first_name]", creditCardName);
		addParam(params, "credit_card[last_name]", creditCardLastName);
		addParam(params, "credit_card[number]", creditCardNumber);
		addParam(params, "credit_card[verification_value]", creditCardSecurityCode);
		addParam(params, "credit_card[month]", expirationMonth);
		addParam(params, "credit_card[year]", expirationYear);
        addParam(params, "data[hash]",hashCard);
		addParam(params,"data[first_digits]",binNumber);
        // Location is optional: when it is null, data[lat_lon] is left out and only a debug log
        // line records it.
        if(latLng!=null)
		    addParam(params, "data[lat_lon]", String.format("%s,%s",latLng.latitude,latLng.longitude));
        else Logger.d("LatLng tokenize card is null");
		// Posts straight to Spreedly's payment-methods endpoint, not BASE_URL, through the
		// three-argument request.
		JSONObject json = NetClient.request("https://core.spreedly.com/v1/payment_methods", params, POST);
		if (json == null) throw newException(R.string.internet_connection_error);
		// The status must be exactly "OK" for the card to be mapped; "error" in any case throws
		// the server's title and body, and any other status throws the generic connection-error
		// exception. A missing status or token key throws JSONException.
		if (json.getString("status").equals("OK")&&json.getString("token")!=null)
			return MapperPaymentMethod.map(json);
		else if(json.getString("status").equalsIgnoreCase("error"))
			throw getExceptionApiFromMessage(json);
        else throw newException(R.string.internet_connection_error);
	}

	/**
	 * Returns a ModelPaypal holding redirect_url and token on an OK status, or null on any other
	 * status.
	 */
	public static ModelPaypal getPaypalToken(String passengerId) throws JSONException {
		final String url = BASE_URL + "2/payments/get_paypal_token";
		List<Pair<String,String>> params = new ArrayList<>();
        addParam(params,"passenger_id",passengerId);
		JSONObject json = NetClient.request(url, params, GET, true);
		if(json==null) throw newException(R.string.internet_connection_error);
        ModelPaypal paypal = null;
		if(json.getString("status").equalsIgnoreCase("OK")) {
            paypal = new ModelPaypal();
            paypal.redirectUrl = json.getString("redirect_url");
            paypal.token = json.getString("token");
        }
		return paypal;
	}

	/**
	 * Sends the passenger id and token back and returns true only on an OK status; a missing
	 * status key throws JSONException.
	 */
	public static boolean getPaypalCallback(final String passengerId, final String token) throws JSONException {
		final String url = BASE_URL + "2/payments/paypal_callback";
		List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"passenger_id",passengerId);
		addParam(params,"token",token);
		JSONObject json = NetClient.request(url, params, GET, true);
		if(json == null) throw newException(R.string.internet_connection_error);
		return json.getString("status").equalsIgnoreCase("OK");
	}


	/**
	 * The amount goes out through String.valueOf, so 12.5 is sent as "12.5" and 10 as "10.0";
	 * returns true only on an OK status.
	 */
	public static boolean payNegativeBalance(String passengerId, double amount, String cardToken, String currency)
            throws JSONException {
        final String url = BASE_URL + "2/passengers/pay_negative_balance";
		final List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"passenger_id",passengerId);
		addParam(params,"amount",String.valueOf(amount));
		addParam(params,"payment_token",cardToken);
		addParam(params,"currency",currency);
		JSONObject json = NetClient.request(url, params, GET, true);
		if (json == null) throw newException(R.string.internet_connection_error);
		return json.getString("status").equalsIgnoreCase("OK");

	}


	/**
	 * Identifies the payment method only by its token and returns true only on an OK status.
	 */
	public static boolean deletePaymentMethod(String token) throws JSONException {
		final String url = BASE_URL + "2/payments/disable_payment_method";
		final List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"token",token);
		JSONObject json = NetClient.request(url, params, GET, true);
		if (json == null) throw newException(R.string.internet_connection_error);
		return json.getString("status").equalsIgnoreCase("OK");
	}


	/**
	 * fixedPrice.latLng must be non-null, and route must be non-null whenever streetNumber is
	 * non-empty, because replace is called on it.
	 */
	public static boolean setFixedPriceLocation(String tripId, ModelFixedPrice fixedPrice) throws JSONException {
		final String url = BASE_URL + "2/trips/destination/set_destination";
		final List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"trip_id",tripId);
		// Every occurrence of the street number text is removed from the route, not just a
		// trailing one. For example, route "Route 120 12" with streetNumber "12" becomes "Route 0
		// ", trailing space included. A null or empty streetNumber leaves the route unchanged.
		addParam(params,"destination_address", TextUtils.isEmpty(fixedPrice.streetNumber) ? fixedPrice.route : fixedPrice.route.replace(fixedPrice.streetNumber,""));
		addParam(params, "destination_latlng", String.format("%s,%s", fixedPrice.latLng.latitude,
				fixedPrice.latLng.longitude));
		addParam(params, "dest_streetNumber", fixedPrice.streetNumber);
		// Sends the unmodified route, so the server receives both the stripped and the original
		// text.
		addParam(params, "dest_route", fixedPrice.route);
		addParam(params, "dest_neighborhood", fixedPrice.neighborhood);
		addParam(params, "dest_subLocality", fixedPrice.subLocality);
		addParam(params, "destination_provider", fixedPrice.provider);
		JSONObject json = NetClient.request(url, params, POST, true);
		if (json == null) throw newException(R.string.internet_connection_error);
		return json.getString("status").equalsIgnoreCase("OK");
	}
	//Registrar el token contra el id de cliente
	public static boolean sendGcmToken(String userID,String tokenRegistration) throws JSONException {
		// silent is always sent as "true"; returns true only on an OK status.
		final String url = BASE_URL + "2/messaging/push/store_token";
		final List<Pair<String,String>> params = new ArrayList<>();
		addParam(params,"passenger_id",userID);
		addParam(params,"push_token",tokenRegistration);
		addParam(params,"silent", String.valueOf(true));
		JSONObject json = NetClient.request(url, params, GET, true);
		if (json == null) throw newException(R.string.internet_connection_error);
		return json.getString("status").equalsIgnoreCase("OK");
	}

	// ** IMPLEMENTATION UTILS ** //


	//Agregar parametros al servicio
	public static void addParam(List<Pair<String,String>> params, String key, String value) {
		// Appends pairs in call order and keeps duplicate keys as separate pairs; null values are
		// stored as they are and left to NetClient.
		params.add(new Pair<>(key, value));
	}

	/**
	 * Resolves the string resource through HelperResource and pairs it with the generic error
	 * title.
	 */
	private static ExceptionApi newException(int resString) {
		return newException(HelperResource.get().getString(resString));
	}

	/**
	 * Takes the title and body from the server reply, nested or top-level, as getMessageFromJson
	 * finds them.
	 */
	private static ExceptionNegativeBalance newExceptionBalance(JSONObject jsonObject) throws JSONException {
		return new ExceptionNegativeBalance(getMessageFromJson(jsonObject));
	}

	private static ExceptionUser newExceptionUser(int resString){
		return newExceptionUser(HelperResource.get().getString(resString));
	}

	/**
	 * Same shape as the ExceptionApi variant, but wraps the message in ExceptionUser, which
	 * requestPickup throws for the registration case.
	 */
	private static ExceptionUser newExceptionUser(String body){
		ModelMessage message = new ModelMessage();
		message.body = body;
		message.title = HelperResource.get().getString(R.string.error_generic);
		return new ExceptionUser(message);
	}
	private static ExceptionApi newException(String body) {
		ModelMessage message = new ModelMessage();
		message.body = body;
		message.title = HelperResource.get().getString(R.string.error_generic);
		return new ExceptionApi(message);
	}

	/**
	 * Keeps the title sent by the server instead of the generic one.
	 */
	private static ExceptionApi newException(String body, String title) {
		ModelMessage message = new ModelMessage();
		message.body = body;
		message.title = title;
		return new ExceptionApi(message);
	}

	private static ExceptionApi getExceptionApiFromMessage(JSONObject json) throws JSONException {
		// When message exists it must be a JSON object, since a plain string there makes
		// getJSONObject throw JSONException. Without that key, body and title are read from the
		// top level, and a missing one throws.
		if(json.has("message")) json = json.getJSONObject("message");
		String body = json.getString("body");
		String title = json.getString("title");
		return newException(body, title);
	}

	private static ModelMessage getMessageFromJson(JSONObject json) throws JSONException {
		if(json.has("message")) json = json.getJSONObject("message");
		final String body = json.getString("body");
        final String title = json.getString("title");
		// The ModelMessage constructor takes the title first, then the body.
		return new ModelMessage(title, body);
	}

}
