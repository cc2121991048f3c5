/*
 * Contract for an Rx stream that emits addresses matched by name as a list.
 */
package passenger.logic.action;

import java.util.ArrayList;

import rx.Observable;

public interface ActionGooglePlaces {
    Observable<ArrayList<Object>> observable();
}
