/*
 * Contract for an Rx stream whose observable emits the resulting ModelPaymentMethod.
 */
package passenger.logic.action;

import passenger.logic.model.ModelPaymentMethod;

import rx.Observable;

public interface ActionTokenizeCard {
    Observable<ModelPaymentMethod> observable();
}
