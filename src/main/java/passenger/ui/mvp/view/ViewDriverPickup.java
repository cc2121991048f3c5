package passenger.ui.mvp.view;

import java.util.ArrayList;

import passenger.logic.model.ModelBottomSheetStandard;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterDriverPickup;

/**
 * Driver pickup mvpView contract
 */

public interface ViewDriverPickup extends MvpView<PresenterDriverPickup> {


  /**
   * Takes the whole trip; updateTaxiMarker and displayMapData below also receive a ModelTrip
   * rather than coordinates.
   */
  void setupInitialValues(ModelTrip trip);

  void updateTaxiMarker(ModelTrip trip);

  void displayLoading();

  /**
   * Update view with current event
   */
  void displayMapData(ModelTrip trip);

  /**
   * update and show the time the passenger has waited
   *
   * @param time minutes waited so far
   */
  void updateWaitingTime(String time);

  /**
   * display riding in progress view
   */
  void displayRidingFragment();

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
   * Shows the message together with bottom-sheet options; the same signature appears in
   * ViewWaitingForDriver.
   */
  void displayCancellationMessage(ModelMessage message,
      ArrayList<ModelBottomSheetStandard> list);
}
