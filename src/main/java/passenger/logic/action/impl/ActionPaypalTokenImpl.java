/*
 * Requests a ModelPaypal for one passenger id via YaxiOld.getPaypalToken, deferred until
 * subscription. It emits the result once and then completes, or passes any exception to onError.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxi.dto.ModelPaypal;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionPaypalToken;

import rx.Observable;

public class ActionPaypalTokenImpl implements ActionPaypalToken {
    private String passengerId;

    public ActionPaypalTokenImpl() {
    }

    /**
     * The id is not validated, so a null reaches the YaxiOld call unchanged.
     */
    public ActionPaypalTokenImpl withParams(String passengerId) {
        this.passengerId = passengerId;
        return this;
    }

    @Override
    public Observable<ModelPaypal> observable() {
        return Observable.create(subscriber -> {
            try {
                ModelPaypal result = YaxiOld.getPaypalToken(passengerId);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
