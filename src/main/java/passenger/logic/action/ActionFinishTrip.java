/*
 * Contract for an Rx stream that emits the Boolean result of finishing a trip.
 */
package passenger.logic.action;

import rx.Observable;

public interface ActionFinishTrip {
    Observable<Boolean> observable();
}
