package passenger.ui.mvp.view;

import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterRidingInProgress;

/**
 * Riding In Progress contract
 */
public interface ViewRidingInProgress extends MvpView<PresenterRidingInProgress> {

  void setupInitialValues(ModelTrip modelTrip);

  /**
   * Receives the whole trip.
   */
  void updateTaxiMarker(ModelTrip trip);

  /**
   * Update view with current event
   */
  void displayMapData(ModelTrip trip);

  void displayMapOriginDestination(ModelTrip trip);

  /**
   * The second String is the formatted price, as in the other views, and there is an extra enable
   * flag.
   */
  void setupFixedPriceView(ModelFixedPrice modelFixedPrice, String price,boolean isEnable);

  /**
   * Only disables the click; the fixed-price view itself stays in place.
   */
  void disableFixedPriceClick();

  void displayFixedPriceWindow();

  void displayInvoice();
}
