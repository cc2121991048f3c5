/*
 * Presenter for the payment onboarding screen with no logic of its own; creation only binds the
 * view through the base class, and pause does nothing.
 */
package passenger.ui.mvp.presenter.impl;

import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterOnboardingPayment;
import passenger.ui.mvp.view.ViewOnboardingPayment;

public class PresenterOnboardingPaymentImpl extends MvpPresenterBase<ViewOnboardingPayment> implements PresenterOnboardingPayment {
    @Override
    public void onPause() {

    }

    @Override
    public void onCreate(ViewOnboardingPayment view) {
        super.onCreate(view);
    }
}
