/*
 * The request URL is built once in withParams from the origins and destination. Each subscription
 * then fetches it with a blocking call on the subscribing thread and emits the answer once, or
 * passes the exception to onError.
 */
package passenger.logic.action.impl;

import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionDistantMatrix;
import passenger.util.UtilGeolocation;

import rx.Observable;

/**
 * Emits the driving time in minutes from the origins to the destination, as the text that
 * MapperDistantMatrix gives.
 */
public class ActionDistantMatrixImpl implements ActionDistantMatrix {
    private String url;

    public ActionDistantMatrixImpl() {
    }

    public ActionDistantMatrixImpl withParams(List<LatLng> origins, LatLng destination) {
        // The URL is fixed at this point, so asking about other points needs another withParams
        // call before subscribing.
        this.url = UtilGeolocation.getDistantMatrixUrl(origins, destination);
        return this;
    }

    public ActionDistantMatrixImpl withParams(LatLng origin, LatLng destination) {
        // A single origin is wrapped in an immutable one-element list and handled the same way as
        // several.
        return withParams(Collections.singletonList(origin), destination);
    }

    @Override
    public Observable<String> observable() {
        return Observable.create(subscriber -> {
            try {
                String minutes = YaxiOld.getTimeToPassenger(url);
                subscriber.onNext(minutes);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
