/*
 * Lets the balance presenter fill two lists, one of ModelBalanceType and one of
 * ModelPaymentMethod. It can also show a negative balance warning, a loading dialog and errors.
 */
package passenger.ui.mvp.view;

import java.util.List;

import passenger.logic.model.ModelBalanceType;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelPaymentMethod;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterBalance;

/**
 * Balance view contract
 */
public interface ViewBalance extends MvpView<PresenterBalance> {

  void displayBalanceList(List<ModelBalanceType> list);

  void displayCardList(List<ModelPaymentMethod> list);

  void displayNegativeBalanceWarning(String message);

  void showLoadingDialog();

  void dismissLoadingDialog();

  void showError(ModelMessage modelMessage);

  /**
   * Takes the int position of the payment method to remove; updateReciclerView is a separate call.
   */
  void removePaymentMethod(int position);

  void updateReciclerView();

}
