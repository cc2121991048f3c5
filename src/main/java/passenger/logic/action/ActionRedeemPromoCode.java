/*
 * Contract for an Rx stream whose observable emits a ModelMessage to show.
 */
package passenger.logic.action;

import passenger.logic.model.ModelMessage;

import rx.Observable;

public interface ActionRedeemPromoCode {
    Observable<ModelMessage> observable();
}
