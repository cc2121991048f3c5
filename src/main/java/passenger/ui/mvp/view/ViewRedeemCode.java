/*
 * Lets the redeem code presenter show loading, an error, or a dialog with a result message; both
 * messages are ModelMessage.
 */
package passenger.ui.mvp.view;

import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterRedeemCode;

public interface ViewRedeemCode extends MvpView<PresenterRedeemCode> {

  void showLoadingDialog();

  void dismissLoadingDialog();

  void showError(ModelMessage modelMessage);

  void showDialog(ModelMessage message);
}
