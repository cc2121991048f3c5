/*
 * Lets the self service presenter show the car's address, the chosen ride and payment method, and
 * a fixed price. It can also move to the trip search or the pickup screen.
 */
package passenger.ui.mvp.view;

import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterSelfService;

public interface ViewSelfService extends MvpView<PresenterSelfService> {

  void showError(ModelMessage modelMessage);

  void displaySearchTripView();

  void displayOriginAddress(String carAddress);

  /**
   * Takes the resource id first and the name second, the same order as displayPaymentMethodInfo
   * below.
   */
  void displaySelectedRideInfo(int drawableResource, String carTypeName);

  void displayPaymentMethodInfo(int drawableResource, String pmethodInfo);

  void displayPickupFragment();

  /**
   * The second argument is the formatted price, as in ViewPickup.
   */
  void setupFixedPriceView(ModelFixedPrice modelFixedPrice,String price);

  void displayLoading();
}
