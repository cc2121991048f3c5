/*
 * Contract for an Rx stream whose observable emits the resulting ModelPassenger.
 */
package passenger.logic.action;

import passenger.logic.model.ModelPassenger;

import rx.Observable;

public interface ActionRegisterPassengerDigits {
    Observable<ModelPassenger> observable();
}
