/*
 * Lets the trip cancel presenter show the payment method with the trip amount, a cancel message
 * and the finish result. It can also open help with a map of user data.
 */
package passenger.ui.mvp.view;

import java.util.HashMap;

import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelPaymentMethod;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterTripCancel;

public interface ViewTripCancel extends MvpView<PresenterTripCancel> {

  void displayPaymentMethodInfo(int drawableResource, String paymentString,
      ModelPaymentMethod modelPaymentMethod, double amount);

  void showCancelMessage(ModelMessage modelMessage);

  void setFinishTripResult();

  void launchHelpShift(HashMap<String, String> userMap);
}
