/*
 * Lets the phone signup presenter show the verification, sandbox and hidden preference screens,
 * the terms, and name or email errors. It also reports whether registration succeeded or failed.
 */
package passenger.ui.mvp.view;

import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelPassenger;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterSignupPhone;

/**
 * Signup activity mvpView contract
 */
public interface ViewSignupPhone extends MvpView<PresenterSignupPhone> {

  void showDigits();

  void showSandbox();

  void hideLoading();

  void onSuccessRegister();

  void showError(ModelMessage modelMessage);

  void displayHiddenPreferences();

  void showTermsAndConditions();

  void showNameError();

  void showEmailError();

  /**
   * Fills the form fields from a ModelPassenger.
   */
  void InitValues(ModelPassenger modelPassenger);
}
