/*
 * Deletes a stored payment method by its token. withParams keeps the token, and each subscription
 * makes the blocking server call on the subscribing thread, then emits the Boolean once and
 * completes, or passes the exception to onError.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionDeletePaymentMethod;

import rx.Observable;

public class ActionDeletePaymentMethodImpl implements ActionDeletePaymentMethod {
    private String token;

    public ActionDeletePaymentMethodImpl() {
    }

    public ActionDeletePaymentMethodImpl withParams(String token) {
        this.token = token;
        return this;
    }

    @Override
    public Observable<Boolean> observable() {
        return Observable.create(subscriber -> {
            try {
                Boolean result = YaxiOld.deletePaymentMethod(token);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
