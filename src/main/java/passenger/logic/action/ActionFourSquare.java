/*
 * Contract for an Rx stream that emits a list of untyped place results.
 */
package passenger.logic.action;

import java.util.ArrayList;

import rx.Observable;

public interface ActionFourSquare {
    Observable<ArrayList<Object>> observable();
}
