/*
 * Contract for an Rx stream whose observable emits the trip as a ModelTrip.
 */
package passenger.logic.action;

import passenger.logic.model.ModelTrip;

import rx.Observable;

public interface ActionTripStatus {
    Observable<ModelTrip> observable();
}
