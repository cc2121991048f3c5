/*
 * Shows the current trip's payment details and any cancellation message, and lets the passenger
 * confirm or open Helpshift. The passenger is read from preferences once, in the constructor, and
 * reused for each Helpshift metadata build. The trip itself is read from HelperTrip on every use.
 * Confirming clears both the in-memory trip and the saved "current_trip1" entry before the view is
 * told to finish. Detaching cancels the notification.
 */
package passenger.ui.mvp.presenter.impl;

import com.helpshift.support.Support;

import java.util.HashMap;

import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.app.helper.HelperTrip;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterTripCancel;
import passenger.ui.mvp.view.ViewTripCancel;
import passenger.util.UtilHelpshift;
import passenger.util.UtilPayments;

public class PresenterTripCancelImpl extends MvpPresenterBase<ViewTripCancel> implements PresenterTripCancel
{
  ModelPassenger passenger;

  public PresenterTripCancelImpl()
  {
    passenger = HelperPreference.get()
                                .getObject("passenger", ModelPassenger.class);
  }

  @Override public void onPause()
  {

  }

  @Override public void onCreate(ViewTripCancel view)
  {
    super.onCreate(view);
    // Needs a loaded trip with a payment method. The card type picks both the white card drawable
    // and the label built with the last digits.
    ModelPaymentMethod paymentMethod = HelperTrip.get().getTrip().paymentMethod;
    getView().displayPaymentMethodInfo(UtilPayments.getDrawable(paymentMethod.cardType, UtilPayments.cardDrawableType.WHITE),
                                       UtilPayments.getPaymentString(HelperResource.get().getResources(), paymentMethod.cardType, paymentMethod.lastDigits),
                                       HelperTrip.get().getTrip().paymentMethod, HelperTrip.get().getTrip().tripAmount);
    // The message view is only filled when the trip carries a cancellation message; otherwise the
    // view keeps its own default.
    if (HelperTrip.get().getTrip().cancellationMessage != null)
    {
      getView().showCancelMessage(HelperTrip.get().getTrip().cancellationMessage);
    }
  }

  @Override public void onDettach()
  {
    super.onDettach();
    HelperNotification.get().cancelNotification();
  }

  @Override public void onOkClick()
  {
    HelperTrip.get().clearTrip();
    // Nulls the key the waiting-for-driver presenter restores from, so the trip is gone from both
    // places before the screen closes.
    HelperPreference.get().saveObject("current_trip1", null);
    getView().setFinishTripResult();
  }

  @Override public void HelpShiftClick()
  {
    // The map is built once per click and captured, so the metadata callback keeps returning this
    // same snapshot until the next click replaces it.
    final HashMap<String, String> metaData = UtilHelpshift.getHelpShiftMetaDataTrip(passenger, HelperTrip.get().getTrip());
    Support.setMetadataCallback(() ->
    {
      return metaData;
    });
    getView().launchHelpShift(metaData);
  }
}
