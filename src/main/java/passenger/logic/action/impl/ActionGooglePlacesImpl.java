/*
 * Each subscription works out the two box corners from the point, runs the blocking Geocoder name
 * search limited to that box, and maps the addresses found into an Object list. That list is
 * emitted once, or the exception goes to onError.
 */
package passenger.logic.action.impl;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import passenger.data.net.yaxi.response.mapper.MapperVenues;
import passenger.logic.action.ActionGooglePlaces;
import passenger.util.UtilGeolocation;

import rx.Observable;

/**
 * Searches addresses by name with the Geocoder, inside a box of about 45 km around the point, the
 * radius the FourSquare search uses.
 */
public class ActionGooglePlacesImpl implements ActionGooglePlaces {
    /**
     * Upper limit passed to the Geocoder; it may return fewer results.
     */
    private static final int MAX_RESULTS = 8;
    private static final int DISTANCE_KM = 45;

    private Geocoder geocoder;
    private String query;
    private LatLng latLng;

    public ActionGooglePlacesImpl() {
    }

    public ActionGooglePlacesImpl withParams(Geocoder geocoder, String query, LatLng latLng) {
        this.geocoder = geocoder;
        this.query = query;
        this.latLng = latLng;
        return this;
    }

    @Override
    public Observable<ArrayList<Object>> observable() {
        return Observable.create(subscriber -> {
            // The Geocoder throws IOException when its service cannot be reached; subscribers get
            // that through onError.
            try {
                // South-west and north-east corners of the box.
                LatLng lowerLeft = UtilGeolocation.getLatLngBound(latLng, 225, DISTANCE_KM);
                // Bearings 225 and 45 point in opposite directions, so the two corners fall on
                // either side of the point.
                LatLng upperRight = UtilGeolocation.getLatLngBound(latLng, 45, DISTANCE_KM);
                List<Address> addresses = geocoder.getFromLocationName(query, MAX_RESULTS, lowerLeft.latitude,
                        lowerLeft.longitude, upperRight.latitude, upperRight.longitude);
                // A null answer from the Geocoder becomes an empty list, so the mapper never
                // receives null and an empty result is emitted.
                ArrayList<Object> result = MapperVenues.mapGooglePlaces(addresses == null ? new ArrayList<>() : addresses);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
