/*
 * Fragment for the empty payments screen; it gives the base fragment its layout resource, a
 * presenter and the analytics screen to report, and adds no behaviour of its own.
 */
package passenger.ui.mvp.view.impl;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterEmptyPayments;
import passenger.ui.mvp.presenter.impl.PresenterEmptyPaymentsImpl;
import passenger.ui.mvp.view.ViewEmptyPayments;

/**
 * Default Empty Payment View Screen
 */
public class ViewEmptyPaymentsImpl extends MvpViewBaseFragment<PresenterEmptyPayments> implements
        ViewEmptyPayments {

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_empty_payments;
    }

    @Override
    public PresenterEmptyPayments getPresenterInstance() {
        // A new presenter is built on every call, so no presenter instance is shared between
        // fragments.
        return new PresenterEmptyPaymentsImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_PAYMENTS_EMPTY;
    }

}
