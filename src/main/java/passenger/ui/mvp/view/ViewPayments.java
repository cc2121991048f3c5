/*
 * Lets its presenter switch between the empty payments screen and the payment methods list, or
 * show a snack message.
 */
package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterPayments;

/**
 * Initial payment contract
 */
public interface ViewPayments extends MvpView<PresenterPayments> {

  void showSnackMessage();

  void displayEmptyPayments();

  void displayPaymentMethods();
}
