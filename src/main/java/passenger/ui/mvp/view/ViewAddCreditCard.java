/*
 * Declares the callbacks that a credit card form offers its presenter. They cover an error and a
 * matching clear call for each of the number, expiry, CVV and name fields, plus loading, success
 * and failure display.
 */
package passenger.ui.mvp.view;

import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterAddCreditCard;

public interface ViewAddCreditCard extends MvpView<PresenterAddCreditCard> {

  void errorCardNumber(String message);

  void errorExpirationDate(String message);

  void errorCvv(String message);

  void errorName(String msg);

  void cancelErrorNumber();

  void cancelErrorExpiration();

  void cancelErrorCVV();

  void cancelErrorName();

  void removeLastDigit();

  /**
   * Takes the CVV length limit as an int.
   */
  void setMaxCvvLenght(int maxCvvLenght);

  void onCardSuccess();

  void showLoadingDialog();

  void dismissLoadingDialog();

  void showError(ModelMessage modelMessage);
}
