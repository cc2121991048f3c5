package passenger.logic.action.impl;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import passenger.logic.action.ActionGeocode;

import rx.Observable;

/**
 * Reverse geocodes a point to the first address the Geocoder knows for it, or to an empty address
 * when it knows none (HelperTrip then leaves the trip without an address).
 */
public class ActionGeocodeImpl implements ActionGeocode {
    private Geocoder geocoder;
    private LatLng latLng;

    public ActionGeocodeImpl() {
    }

    public ActionGeocodeImpl withParams(Geocoder geocoder, LatLng latLng) {
        this.geocoder = geocoder;
        this.latLng = latLng;
        return this;
    }

    @Override
    public Observable<Address> observable() {
        return Observable.create(subscriber -> {
            try {
                List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                subscriber.onNext(addresses == null || addresses.isEmpty() ? new Address(Locale.getDefault()) : addresses.get(0));
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
