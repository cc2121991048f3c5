/*
 * Contract for an Rx stream that emits the Boolean result of a deletion.
 */
package passenger.logic.action;

import rx.Observable;

public interface ActionDeletePaymentMethod {
    Observable<Boolean> observable();
}
