/*
 * Presenter for the empty payments screen; it adds no behaviour beyond the base class and does
 * nothing on pause.
 */
package passenger.ui.mvp.presenter.impl;

import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterEmptyPayments;
import passenger.ui.mvp.view.ViewEmptyPayments;

public class PresenterEmptyPaymentsImpl extends MvpPresenterBase<ViewEmptyPayments> implements PresenterEmptyPayments {

    public PresenterEmptyPaymentsImpl() {
    }

    @Override
    public void onPause() {
    }
}
