/*
 * Fetches nearby drivers for a map position through YaxiOld.getNearByDrivers. It emits the
 * resulting ModelNearByDrivers once through an Observable, or passes the thrown exception to
 * onError.
 */
package passenger.logic.action.impl;

import com.google.android.gms.maps.model.LatLng;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionNearByDrivers;
import passenger.logic.model.ModelNearByDrivers;
import passenger.util.validation.Preconditions;

import rx.Observable;

public class ActionNearByDriversImpl implements ActionNearByDrivers {
    private String latLng;

    public ActionNearByDriversImpl() {
    }

    public ActionNearByDriversImpl withParams(LatLng location) {
        Preconditions.checkArgument(location, "LatLng nearBy");
        // The position is flattened to a "latitude,longitude" string using plain double-to-string
        // text, so 52.5 and 13.4 become "52.5,13.4".
        this.latLng = String.format("%s,%s", location.latitude, location.longitude);
        return this;
    }

    @Override
    public Observable<ModelNearByDrivers> observable() {
        // The stored string is read at subscription time, and each subscription makes a new call.
        return Observable.create(subscriber -> {
            try {
                ModelNearByDrivers result = YaxiOld.getNearByDrivers(latLng);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception e) {
                e.printStackTrace();
                subscriber.onError(e);

            }
        });
    }
}
