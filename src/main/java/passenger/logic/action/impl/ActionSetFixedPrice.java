/*
 * Sends a fixed price for a trip through YaxiOld.setFixedPriceLocation when the Observable is
 * subscribed. It emits the Boolean result once or forwards an exception to onError.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxiold.YaxiOld;

import rx.Observable;

/**
 * This class shares its simple name with the interface it implements, so the interface is referred
 * to by its full package name.
 */
public class ActionSetFixedPrice implements passenger.logic.action.ActionSetFixedPrice {
    private String tripId;
    private ModelFixedPrice modelFixedPrice;

    public ActionSetFixedPrice() {
    }

    /**
     * Both values are stored unchecked and read only at subscription time.
     */
    public ActionSetFixedPrice withParams(String tripId, ModelFixedPrice modelFixedPrice) {
        this.tripId = tripId;
        this.modelFixedPrice = modelFixedPrice;
        return this;
    }

    @Override
    public Observable<Boolean> observable() {
        return Observable.create(subscriber -> {
            try {
                Boolean result = YaxiOld.setFixedPriceLocation(tripId, modelFixedPrice);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
