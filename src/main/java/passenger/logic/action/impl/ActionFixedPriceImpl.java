/*
 * Asks the server for a fixed price at the pickup point. withParams keeps the point and a
 * ModelFixedPrice, and each subscription makes a blocking call with the passenger id from the
 * preferences, then emits the returned ModelFixedPrice once or passes the exception to onError.
 */
package passenger.logic.action.impl;

import com.google.android.gms.maps.model.LatLng;

import passenger.app.helper.HelperPreference;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionFixedPrice;
import passenger.logic.model.ModelPassenger;

import rx.Observable;

public class ActionFixedPriceImpl implements ActionFixedPrice {
    private LatLng pickupLatLng;
    private ModelFixedPrice fixedPrice;

    public ActionFixedPriceImpl() {
    }

    /**
     * The fields are read only on subscription, so calling withParams again changes what the next
     * subscription asks for.
     */
    public ActionFixedPriceImpl withParams(LatLng pickupLatLng, ModelFixedPrice fixedPrice) {
        this.pickupLatLng = pickupLatLng;
        this.fixedPrice = fixedPrice;
        return this;
    }

    @Override
    public Observable<ModelFixedPrice> observable() {
        return Observable.create(subscriber -> {
            try {
                // The passenger is read from the preferences when the request runs; signed out, the id is empty.
                ModelPassenger passenger = HelperPreference.get().getObject("passenger", ModelPassenger.class);
                ModelFixedPrice result = YaxiOld.getFixedPriceForCity(passenger == null ? "" : passenger.passengerId, fixedPrice, pickupLatLng);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
