package passenger.ui.mvp.view;

import java.util.ArrayList;

import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelBottomSheetStandard;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterWaitingForDriver;

public interface ViewWaitingForDriver extends MvpView<PresenterWaitingForDriver> {

  /**
   * Moves to the traveling state; displayDriverPickup below moves to pickup instead.
   */
  void showTraveling();

  void displayMapOriginDestination(ModelTrip trip);

  void setupInitialValues(ModelTrip trip);

  /**
   * Receives the whole trip.
   */
  void updateTaxiMarker(ModelTrip trip);

  void displayLoading();

  /**
   * Update view with current event
   */
  void displayMapData(ModelTrip trip);

  void displayDriverPickup();

  /**
   * update and show eta to passenger
   *
   * @param eta eta to passenger
   */
  void displayEtaToPassenger(String eta);

  /**
   * display fixed price window
   */
  void displayFixedPriceWindow();

  /**
   * @param phoneNumber phone number of the driver to call
   */
  void callDriver(String phoneNumber);

  void showCanceledTrip();

  void showRateDriver();

  /**
   * The boolean tells whether the cancellation succeeded.
   */
  void displayCancelStep(boolean success);

  /**
   * Same signature as ViewDriverPickup, with the message and the bottom-sheet options passed
   * together.
   */
  void displayCancellationMessage(ModelMessage message,
      ArrayList<ModelBottomSheetStandard> list);

  void disableFixedPriceClick();

  /**
   * The second argument is the formatted price, as in ViewRidingInProgress.
   */
  void setupFixedPriceView(ModelFixedPrice modelFixedPrice, String price,boolean isEnable);
}
