/*
 * Contract for an Rx stream whose observable emits the ModelTrip it creates.
 */
package passenger.logic.action;

import passenger.logic.model.ModelTrip;

import rx.Observable;

public interface ActionRequestPickup {
    Observable<ModelTrip> observable();
}
