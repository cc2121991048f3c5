/*
 * Submits the trip held by HelperTrip as a pickup request and emits it carrying the tripId
 * returned by YaxiOld.requestPickup. The selected ride types are serialized into a JSON array of
 * fare ids for the request. An empty or null tripId becomes an ExceptionApi whose two message
 * fields both hold the generic error string. Any thrown exception is printed and forwarded to
 * onError.
 */
package passenger.logic.action.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONArray;

import passenger.R;
import passenger.app.helper.HelperResource;
import passenger.app.helper.HelperTrip;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.data.net.yaxi.dto.YaxiMessage;
import passenger.data.net.yaxi.response.mapper.MapperMessage;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionRequestPickup;
import passenger.logic.exception.ExceptionApi;
import passenger.logic.model.ModelTrip;
import passenger.util.log.Logger;

import rx.Observable;

public class ActionRequestPickupImpl implements ActionRequestPickup {

    @Override
    public Observable<ModelTrip> observable() {
        return Observable.create(subscriber -> {
            try {
                // The trip is read at subscription time, so edits made to the shared trip before
                // subscribing are included.
                ModelTrip trip = HelperTrip.get().getTrip();

                // This is only logged, and the request still goes ahead with a missing address or
                // route.
                if (trip.address == null || TextUtils.isEmpty(trip.address.route)) {
                    Logger.d("addres empty");
                }

                final String tripId = YaxiOld.requestPickup(trip, getSelectedRideTypeId(trip.selectedRideTypes));
                if (!TextUtils.isEmpty(tripId)) {
                    // The trip object is modified in place, so other code holding the same
                    // ModelTrip sees the new id as well.
                    trip.tripId = tripId;
                    subscriber.onNext(trip);
                    subscriber.onCompleted();
                } else {
                    Logger.d("Trip id==null, customTripId = " + trip.customTripId);
                    subscriber.onError(new ExceptionApi(MapperMessage.map(new YaxiMessage(HelperResource.get().getString(R.string.error_generic),
                            HelperResource.get().getString(R.string.error_generic)))));
                }
            } catch (Exception e) {
                e.printStackTrace();
                subscriber.onError(e);
            }
        });
    }

    /**
     * Builds a JSON array string of fare ids in ascending key order of the SparseArray, so fares
     * with ids 3 and 7 give ["3","7"]. An empty array yields "[]". If anything throws, such as a
     * null rideTypes or a null fare, the result is an empty string.
     */
    public static String getSelectedRideTypeId(SparseArray<YaxiFares> rideTypes) {
        String selectedTypeId;
        try {
            JSONArray array = new JSONArray();
            final int size = rideTypes.size();
            for (int i = 0; i < size; i++) {
                YaxiFares fare = rideTypes.get(rideTypes.keyAt(i));
                // Ids are put as strings, so they appear quoted in the JSON.
                array.put(String.valueOf(fare.id));
            }
            selectedTypeId = array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            selectedTypeId = "";
        }
        return selectedTypeId;
    }
}
