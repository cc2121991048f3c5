/*
 * Passes a passenger id and paypalToken to YaxiOld.getPaypalCallback. The Boolean it returns is
 * wrapped in an Observable that emits once and completes, or errors with the thrown exception.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionPaypalCallback;

import rx.Observable;

public class ActionPaypalCallbackImpl implements ActionPaypalCallback {
    private String passengerId;
    private String paypalToken;

    /**
     * Both values are stored unchecked and are read only when the Observable is subscribed.
     */
    public ActionPaypalCallbackImpl withParams(String passengerId, String paypalToken) {
        this.passengerId = passengerId;
        this.paypalToken = paypalToken;
        return this;
    }

    @Override
    public Observable<Boolean> observable() {
        return Observable.create(subscriber -> {
            try {
                Boolean result = YaxiOld.getPaypalCallback(passengerId, paypalToken);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
