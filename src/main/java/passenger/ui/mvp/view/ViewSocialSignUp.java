/*
 * Declares the first six calls of the phone signup contract but not its terms, field error or
 * initial value calls, and binds them to a different presenter type.
 */
package passenger.ui.mvp.view;

import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterSocialSignUp;

/**
 * Signup activity mvpView contract
 */
public interface ViewSocialSignUp extends MvpView<PresenterSocialSignUp> {

  void showDigits();

  void showSandbox();

  void hideLoading();

  void onSuccessRegister();

  void showError(ModelMessage modelMessage);

  void displayHiddenPreferences();
}
