/*
 * Contract for an Rx stream whose observable emits a single Boolean result.
 */
package passenger.logic.action;

import rx.Observable;

public interface ActionUpdateProfile {
    Observable<Boolean> observable();
}
