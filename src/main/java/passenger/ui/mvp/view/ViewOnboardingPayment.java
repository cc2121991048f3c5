package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterOnboardingPayment;

/**
 * Onboarding payment contract
 */
public interface ViewOnboardingPayment extends MvpView<PresenterOnboardingPayment> {


}
