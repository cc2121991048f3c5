/*
 * Searches for places near a point by text. withParams stores the query and point, and each
 * subscription runs the blocking search on the subscribing thread, then emits the result list once
 * or passes the exception to onError.
 */
package passenger.logic.action.impl;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionFourSquare;

import rx.Observable;

public class ActionFourSquareImpl implements ActionFourSquare {
    private String query;
    private LatLng latLng;

    public ActionFourSquareImpl() {
    }

    public ActionFourSquareImpl withParams(String query, LatLng latLng) {
        this.query = query;
        this.latLng = latLng;
        return this;
    }

    @Override
    public Observable<ArrayList<Object>> observable() {
        return Observable.create(subscriber -> {
            try {
                // The list holds plain Objects, so callers have to check element types themselves.
                ArrayList<Object> result = YaxiOld.getFourSquarePlaces(query, latLng);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
