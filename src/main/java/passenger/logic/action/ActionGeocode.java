/*
 * Contract for an Rx stream that emits one Address for a point.
 */
package passenger.logic.action;

import android.location.Address;

import rx.Observable;

public interface ActionGeocode {
    Observable<Address> observable();
}
