/*
 * Contract for an Rx stream that emits a driving time as text.
 */
package passenger.logic.action;

import rx.Observable;

public interface ActionDistantMatrix {
    Observable<String> observable();
}
