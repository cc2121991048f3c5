package passenger.logic.action.impl;

import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import passenger.R;
import passenger.logic.action.ActionGeocode;
import passenger.logic.exception.ExceptionAction;

import rx.Observable;

/**
 * Reverse geocodes a point to the first address the Geocoder knows for it.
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
                if (addresses == null || addresses.isEmpty()) {
                    subscriber.onError(new ExceptionAction(R.string.error_pickup_address));
                } else {
                    subscriber.onNext(addresses.get(0));
                    subscriber.onCompleted();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
