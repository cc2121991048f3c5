/*
 * Contract for an Rx stream that emits a ModelFixedPrice quoted for a pickup.
 */
package passenger.logic.action;

import passenger.data.net.yaxi.dto.ModelFixedPrice;

import rx.Observable;

public interface ActionFixedPrice {
    Observable<ModelFixedPrice> observable();
}
