/*
 * Declares what a payment method screen must do: offer PayPal, report card success, show and
 * dismiss a loading dialog, and show a ModelMessage error.
 */
package passenger.ui.mvp.view;

import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterAddPaymentMethod;

public interface ViewAddPaymentMethod extends MvpView<PresenterAddPaymentMethod> {
  void showPaypal();

  void onCardSuccess();

  void showLoadingDialog();

  void dismissLoadingDialog();

  void showError(ModelMessage modelMessage);
}
