/*
 * Contract for an Rx stream that emits nearby cars with their positions and headings.
 */
package passenger.logic.action;

import passenger.logic.model.ModelNearByDrivers;

import rx.Observable;

public interface ActionNearByDrivers {
    Observable<ModelNearByDrivers> observable();
}
