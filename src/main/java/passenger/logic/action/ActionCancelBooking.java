/*
 * Contract for an Rx stream that emits whether the cancellation succeeded.
 */
package passenger.logic.action;

import rx.Observable;

public interface ActionCancelBooking {
    Observable<Boolean> observable();
}
