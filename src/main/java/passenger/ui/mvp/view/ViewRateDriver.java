/*
 * Lets the rate driver presenter show the finished trip, its payment method and amount, and a star
 * rating, then report the finish result or an error. It can also open help with a map of user
 * fields.
 */
package passenger.ui.mvp.view;

import java.util.HashMap;

import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterRateDriver;

/**
 * Rate driver contract
 */
public interface ViewRateDriver extends MvpView<PresenterRateDriver> {

  void setupRateData(int stars);

  void displayInitialValues(ModelTrip modelTrip);

  /**
   * Same signature as in ViewTripCancel; the trip amount is a double.
   */
  void displayPaymentMethodInfo(int drawableResource, String paymentString,
      ModelPaymentMethod modelPaymentMethod, double amount);

  void setFinishTripResult();

  /**
   * Takes a ModelMessage, in the same way as the showError calls of the other views.
   */
  void showFinishError(ModelMessage modelMessage);

  void launchHelpShift(HashMap<String, String> userMap);

  void displayLoading();
}
