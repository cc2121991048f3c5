/*
 * Lets its presenter show a snack message and close the screen.
 */
package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterPaymentMethods;

/**
 * Payment methods contract
 */
public interface ViewPaymentMethods extends MvpView<PresenterPaymentMethods> {

  void showSnackMessage();

  void finish();
}
