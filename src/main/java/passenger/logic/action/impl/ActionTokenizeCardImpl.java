/*
 * Submits card details, passenger id, card hash, first digits and a position to
 * YaxiOld.tokenizeCreditCard. It emits the returned ModelPaymentMethod once through an Observable.
 * withParams only stores the ten values, and the call runs on each subscription using the values
 * present at that moment. Any exception is printed and sent to onError.
 */
package passenger.logic.action.impl;

import com.google.android.gms.maps.model.LatLng;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionTokenizeCard;
import passenger.logic.model.ModelPaymentMethod;

import rx.Observable;

public class ActionTokenizeCardImpl implements ActionTokenizeCard {
    private String creditCardNumber;
    private String firstName;
    private String lastName;
    private String securityCode;
    private String expirationMonth;
    private String expirationYear;
    private String passengerId;
    private String hashCard;
    private String firstDigits;
    private LatLng latLng;

    /**
     * No value is validated or reformatted here. Month, year and security code stay strings
     * exactly as passed, and a null latLng is stored as is.
     */
    public ActionTokenizeCardImpl withParams(String creditCardNumber, String firstName, String lastName, String
            securityCode, String expirationMonth, String expirationYear, String passengerId, String hashCard, String
                                                     firstDigits, LatLng latLng) {
        this.creditCardNumber = creditCardNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.securityCode = securityCode;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.passengerId = passengerId;
        this.hashCard = hashCard;
        this.firstDigits = firstDigits;
        this.latLng = latLng;
        return this;
    }

    @Override
    public Observable<ModelPaymentMethod> observable() {
        return Observable.create(subscriber -> {
            try {
                // Arguments are passed in the same order that withParams receives them, so adding
                // or reordering a parameter means changing both lists together.
                ModelPaymentMethod paymentMethod = YaxiOld.tokenizeCreditCard(creditCardNumber, firstName, lastName,
                        securityCode, expirationMonth, expirationYear, passengerId, hashCard, firstDigits, latLng);
                subscriber.onNext(paymentMethod);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
