/*
 * Settles a negative passenger balance by passing the id, token, currency and amount to
 * YaxiOld.payNegativeBalance when observable() is subscribed. It emits the Boolean result or
 * forwards any exception to onError.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionPayNegativeBalance;

import rx.Observable;

public class ActionPayNegativeBalanceImpl implements ActionPayNegativeBalance {
    private String currency;
    private double amount;
    private String passengerId;
    private String token;

    /**
     * No argument is checked here, so nulls and any amount, including zero or negative values, are
     * stored and sent as given.
     */
    public ActionPayNegativeBalanceImpl withParams(String passengerId, String token, String currency, double amount) {
        this.passengerId = passengerId;
        this.token = token;
        this.currency = currency;
        this.amount = amount;
        return this;
    }

    @Override
    public Observable<Boolean> observable() {
        return Observable.create(subscriber -> {
            try {
                // The argument order differs from withParams: amount comes before token and
                // currency here.
                Boolean result = YaxiOld.payNegativeBalance(passengerId, amount, token, currency);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
