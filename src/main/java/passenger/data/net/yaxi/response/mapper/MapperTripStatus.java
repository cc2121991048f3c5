/*
 * Turns a trip-status JSON response into the app's trip model. map sets the status enum decoded
 * from an integer code on the given ModelTrip, then passes the response to mapDriver to fill or
 * update the driver and car, and copies the receipt amount and, for cancellations, a cancellation
 * message. The objects passed in are changed in place and returned, so repeated responses build up
 * on the same trip and driver, and fields a response omits keep their earlier values. mapPayment
 * stands apart and builds a new payment method from its own JSON object.
 */
package passenger.data.net.yaxi.response.mapper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import passenger.data.net.yaxi.dto.ModelCabStations;
import passenger.data.net.yaxi.dto.ModelDriver;
import passenger.data.net.yaxi.dto.ModelDriverCar;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.util.log.Logger;

public class MapperTripStatus {

    public static ModelTrip map(ModelTrip tripDetails, JSONObject response) throws JSONException {
        ModelTripStatus currentTripStatus;

        // The codes are not in order. 15 and 17 sit among the first statuses, 16 and 18 both mean
        // a cancelled trip, and any other value, such as 11, becomes UNKNOWN and the whole
        // response is logged.
        switch (response.getInt("trip_status")) {
            case 1:
                currentTripStatus = ModelTripStatus.SEARCHING_CAB;
                break;
            case 2:
                currentTripStatus = ModelTripStatus.CAB_CONFIRMED;
                break;
            case 3:
                currentTripStatus = ModelTripStatus.CAB_ON_WAY;
                break;
            case 4:
                currentTripStatus = ModelTripStatus.PICKUP;
                break;
            case 15:
                currentTripStatus = ModelTripStatus.DROP_OFF;
                break;
            case 17:
                currentTripStatus = ModelTripStatus.PROCESS_PAYMENT;
                break;
            case 5:
                currentTripStatus = ModelTripStatus.CAB_IS_ARRIVING;
                break;
            case 6:
                currentTripStatus = ModelTripStatus.RATE_DRIVER;
                break;
            case 7:
                currentTripStatus = ModelTripStatus.SELF_SERVICE;
                // Only code 7 carries a station list. Every other status leaves
                // tripDetails.selfServiceStations as it was.
                List<ModelCabStations> stationsList = new ArrayList<>();
                JSONArray stationArray = response.getJSONArray("sitios");
                int stationsArraySize = stationArray.length();

                for (int i = 0; i < stationsArraySize; i++) {
                    ModelCabStations model = new ModelCabStations();
                    JSONObject station = stationArray.getJSONObject(i);
                    model.name = station.getString("nombre");
                    // latlng is a "lat,lng" string, so "19.4,-99.1" gives LatLng(19.4, -99.1). A
                    // value without a comma throws ArrayIndexOutOfBoundsException, and a
                    // non-numeric part throws NumberFormatException.
                    String latLng[] = station.getString("latlng").split(",");
                    model.latLng = new LatLng(Double.valueOf(latLng[0]), Double.valueOf(latLng[1]));
                    JSONArray numbers = station.getJSONArray("telefonos");
                    int numberLength = numbers.length();
                    // Only the first phone number is kept. An empty telefonos array stores the
                    // literal "NA".
                    if (numberLength > 0) {
                        model.telephone = numbers.getString(0);
                    } else {
                        model.telephone = "NA";
                    }
                    stationsList.add(model);
                }
                // The list replaces the earlier one rather than merging with it, so an empty
                // sitios array leaves an empty list.
                tripDetails.selfServiceStations = stationsList;
                break;
            case 8:
                currentTripStatus = ModelTripStatus.REQUEST_CAB;
                break;
            case 9:
                currentTripStatus = ModelTripStatus.TRAVELING;
                break;
            case 10:
                currentTripStatus = ModelTripStatus.BILL_SUMMARY;
                break;
            case 16:
            case 18:
                currentTripStatus = ModelTripStatus.CANCELLED_TRIP;
                break;
            case 19:
                currentTripStatus = ModelTripStatus.PICKUP_ERROR;
                break;
            default:
                currentTripStatus = ModelTripStatus.UNKNOWN;
                Logger.e("Status unknow code " + response.toString());
                break;
        }

        tripDetails.status = currentTripStatus;
        // The driver and car are updated on every call, whatever the status.
        tripDetails.driver = mapDriver(tripDetails.driver, response);

        // isNull is true both for a missing key and for a JSON null, so either case keeps the
        // previous tripAmount.
        if (!response.isNull("receipt_amount")) {
            tripDetails.tripAmount = response.getDouble("receipt_amount");
        }

        // The message is read only for codes 16 and 18. Other statuses do not clear an earlier
        // cancellationMessage.
        if (currentTripStatus == ModelTripStatus.CANCELLED_TRIP && response.has("message_dictionary")) {
            tripDetails.cancellationMessage = MapperMessage.map(response.getJSONObject("message_dictionary"));
        }

        return tripDetails;
    }

    /**
     * Creates the driver or car only when absent. Each block below overwrites only the fields its
     * keys supply, so other values from earlier responses remain.
     */
    public static ModelDriver mapDriver(ModelDriver driver, JSONObject response) throws JSONException {
        if (driver == null) {
            driver = new ModelDriver();
        }

        ModelDriverCar car = driver.car;
        if (car == null) {
            car = new ModelDriverCar();
        }

        if (response.has("driver")) {
            String name = response.getJSONObject("driver").getString("driver_name");
            // Splits on single spaces and keeps only the first two words: "A B C" gives name "A"
            // and lastName "B", and "C" is dropped. A one-word name leaves lastName as it was.
            String[] nameParts = name.split(" ");
            if (nameParts.length > 1) {
                driver.name = nameParts[0];
                driver.lastName = nameParts[1];
            } else {
                driver.name = name;
            }
        }


        if (!response.isNull("car_info")) {
            JSONObject carInfoObject = response.getJSONObject("car_info");
            // optString returns an empty string for a missing key, so both fields are overwritten
            // whenever car_info is present.
            driver.phone = carInfoObject.optString("driverPhone");
            driver.photoUrl = carInfoObject.optString("driverPhoto");

            if (carInfoObject.has("favorite")) {
                driver.isFavorite = carInfoObject.getBoolean("favorite");
            }

            if (!carInfoObject.isNull("vehicle")) {
                JSONObject vehicleObject = carInfoObject.getJSONObject("vehicle");
                // All four vehicle keys are required once vehicle is present. If one is missing,
                // the exception comes after the earlier fields have already been written.
                car.carPlate = vehicleObject.getString("vehicles_plate");
                car.carYear = vehicleObject.getString("vehicles_year");
                car.carColor = vehicleObject.getString("vehicles_color");
                car.carModel = vehicleObject.getString("vehicles_model");
            }

            if (!carInfoObject.isNull("carPosition")) {
                JSONObject carLocationObject = carInfoObject.getJSONObject("carPosition");
                // A missing coordinate comes back from optDouble as NaN and reaches LatLng as NaN.
                // A missing heading defaults to 0.
                double latitude = carLocationObject.optDouble("carLat");
                double longitude = carLocationObject.optDouble("carLon");
                driver.latLng = new LatLng(latitude, longitude);
                driver.bearing = (float) carLocationObject.optDouble("carHeading", 0.0);
            }

            if (carInfoObject.has("fare_id")) {
                // This fare id is set on the driver from car_info. The one below is set on the car
                // from the top-level vehicle_type.
                driver.fareId = carInfoObject.getInt("fare_id");
            }

        }

        if (response.has("image_url")) {
            car.imageUrl = response.getString("image_url");
        }

        if (response.has("vehicle_type")) {
            car.fareId = response.getInt("vehicle_type");
        }

        // Needed so that a newly created car is attached to the driver.
        driver.car = car;

        return driver;
    }

    /**
     * Always marks the method as validated. Only the exact type "coorporate" takes the enterprise
     * branch, which puts the enterprise name into lastDigits. Any other type, or no type, requires
     * last_4_digits.
     */
    public static ModelPaymentMethod mapPayment(JSONObject payment) throws JSONException {
        ModelPaymentMethod modelPaymentMethod = new ModelPaymentMethod();
        modelPaymentMethod.isValidated = true;
        if (payment.has("type") && "coorporate".equals(payment.getString("type"))) {
            modelPaymentMethod.cardType = "coorporate";
            modelPaymentMethod.logo = payment.getString("enterprise_logo");
            modelPaymentMethod.lastDigits = payment.getString("enterprise_name");
        } else {
            modelPaymentMethod.lastDigits = payment.getString("last_4_digits");
        }

        return modelPaymentMethod;
    }
}
