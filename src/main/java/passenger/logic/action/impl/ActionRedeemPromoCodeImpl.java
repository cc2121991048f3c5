/*
 * Redeems a promo code for a passenger through YaxiOld.redeemPromoCode. The returned ModelMessage
 * is delivered through a single-emission Observable, and failures are forwarded to onError.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionRedeemPromoCode;
import passenger.logic.model.ModelMessage;

import rx.Observable;

public class ActionRedeemPromoCodeImpl implements ActionRedeemPromoCode {
    private String passengerId;
    private String promoCode;

    public ActionRedeemPromoCodeImpl() {
    }

    /**
     * Neither argument is checked here, so empty or null codes go straight to the call at
     * subscription time.
     */
    public ActionRedeemPromoCodeImpl withParams(String passengerId, String promoCode) {
        this.passengerId = passengerId;
        this.promoCode = promoCode;
        return this;
    }

    @Override
    public Observable<ModelMessage> observable() {
        return Observable.create(subscriber -> {
            try {
                // Each subscription issues a separate redeem call, so subscribing twice sends the
                // code twice.
                ModelMessage result = YaxiOld.redeemPromoCode(passengerId, promoCode);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
