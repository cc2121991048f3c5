/*
 * Contract for an Rx stream whose observable emits a ModelPaypal object.
 */
package passenger.logic.action;

import passenger.data.net.yaxi.dto.ModelPaypal;

import rx.Observable;

public interface ActionPaypalToken {
    Observable<ModelPaypal> observable();
}
