/*
 * Runs the screen shown while the passenger waits for the driver, working from the trip in
 * HelperTrip and loading it from the "current_trip1" preference when none is held. While attached
 * it listens on the logic bus for trip status events and routes each to a view step. Approaching
 * states redraw the taxi and refresh the ETA; traveling and rating also stop the listening. It
 * also cancels the booking with a reason id, submits the trip's fixed price with one retry, and
 * asks a distance matrix for the ETA. All Rx work runs on the io scheduler with results delivered
 * on the main thread, and the subscription fields are released on pause or detach.
 */
package passenger.ui.mvp.presenter.impl;

import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.app.helper.HelperTrip;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventTripStatus;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.action.impl.ActionCancelBookingImpl;
import passenger.logic.action.impl.ActionDistantMatrixImpl;
import passenger.logic.action.impl.ActionSetFixedPrice;
import passenger.logic.model.ModelBottomSheetStandard;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterWaitingForDriver;
import passenger.ui.mvp.view.ViewWaitingForDriver;
import passenger.util.UtilFixedPrice;
import passenger.util.UtilRx;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresenterWaitingForDriverImpl extends MvpPresenterBase<ViewWaitingForDriver> implements PresenterWaitingForDriver
{

  /**
   * Each field holds the live subscription of one stream or request so it can be replaced or
   * released. onPause releases only the bus and ETA ones; onDettach releases all four.
   */
  private Subscription mBusTripStatus;
  private Subscription mDistanceMatrix;
  private Subscription mCancelTrip;
  private Subscription subscriptionFixedPrice;

  @Override public void onCreate(ViewWaitingForDriver view)
  {
    super.onCreate(view);
    //Restore the saved trip if none is loaded
    if (HelperTrip.get().getTrip() == null)
    {
      HelperTrip.get().setTrip(HelperPreference.get().getObject("current_trip1", ModelTrip.class));
    }
    getView().setupInitialValues(HelperTrip.get().getTrip());
    if (HelperTrip.get().getTrip().fixedPrice != null)
    {
      // The price text comes from the driver's fare id and is shown next to the trip's fixed
      // price.
      String price = UtilFixedPrice.getPriceByFareId(HelperTrip.get().getTrip().driver.fareId);
      getView().setupFixedPriceView(HelperTrip.get().getTrip().fixedPrice, price, HelperTrip.get().getTrip().blockFixedPrice);
      // A blocked fixed price is displayed but can no longer be clicked.
      if (HelperTrip.get().getTrip().blockFixedPrice) getView().disableFixedPriceClick();
    }
  }

  //region status of the trip


  private int priceFailures;

  /**
   * Called from the bus subscription made in onAttach, already on the main thread.
   */
  final void onTripStatusChanged(EventTripStatus eventTripStatus)
  {
    selectStep(eventTripStatus.trip);
  }

  private void selectStep(ModelTrip trip)
  {
    Logger.d("trip status " + trip.status.toString());
    // Both approaching states share the marker and ETA update. Bill summary and rate driver both
    // lead to the rating screen.
    switch (trip.status)
    {
      case CAB_ON_WAY:
      case CAB_IS_ARRIVING:
        processData(trip);
        break;
      case PICKUP:
        setupNextStep();
        break;
      case TRAVELING:
        showTraveling();
        break;
      case BILL_SUMMARY:
      case RATE_DRIVER:
        showRateScreen();
        break;
      case CANCELLED_TRIP:
        showCanceledTrip();
        break;
      default:
        // Any other status only logs its ordinal; the view stays on its current step.
        Logger.d("Error in status " + trip.status.ordinal());
    }
  }

  private void showCanceledTrip()
  {
    getView().showCanceledTrip();
  }

  private void showTraveling()
  {
    // Listening stops first, so later status events cannot switch the view again once the trip has
    // moved past waiting.
    unsubscribeTripStatus();
    getView().showTraveling();
  }

  private void unsubscribeTripStatus()
  {
    UtilRx.unsubscribe(mBusTripStatus);
  }

  private void showRateScreen()
  {
    unsubscribeTripStatus();
    getView().showRateDriver();
  }

  private void setupNextStep()
  {
    getView().displayDriverPickup();
  }

  private void processData(ModelTrip trip)
  {
    getView().updateTaxiMarker(trip);
    // getEta passes its arguments on to the distance matrix as (destination, origin), so here the
    // driver's position goes first and the pickup second.
    getEta(trip.pickupLatLng, trip.driver.latLng);
  }
  //endregion

  @Override public void onAttach()
  {
    super.onAttach();
    mBusTripStatus = BusLogic.get()
                             .observable(EventTripStatus.class)
                             .observeOn(AndroidSchedulers.mainThread())
                             .subscribe(event -> onTripStatusChanged(event));
    // Renders the current status at once, before any bus event arrives; a status that moves on
    // stops the listening just made.
    selectStep(HelperTrip.get().getTrip());
    // The ETA request below is sent even if selectStep already started one through processData.
    // getEta drops the earlier subscription, so only the latest result reaches the view.
    getView().displayMapData(HelperTrip.get().getTrip());
    getEta(HelperTrip.get().getTrip().pickupLatLng, HelperTrip.get().getTrip().driver.latLng);
  }

  @Override public void onMapReady()
  {
    // Redraws the same trip data once the map is available.
    getView().displayMapData(HelperTrip.get().getTrip());
  }

  @Override public void onCallClick()
  {
    getView().callDriver(HelperTrip.get().getTrip().driver.phone);
  }

  @Override public void onCancelClick()
  {
    // No custom message is passed; the sheet only lists the reasons read from resources.
    getView().displayCancellationMessage(null, getBottomSheetMenuFromResource());
  }

  private ArrayList<ModelBottomSheetStandard> getBottomSheetMenuFromResource()
  {
    ArrayList<ModelBottomSheetStandard> list = new ArrayList<>();
    String[] text = HelperResource.get().getResources().getStringArray(R.array.array_cancelation_reasons);
    for (String data : text)
    {
      ModelBottomSheetStandard item = new ModelBottomSheetStandard();
      item.textResource = data;
      // Reason items carry text only; a drawable resource of 0 means no icon.
      item.drawableResource = 0;
      list.add(item);
    }
    return list;
  }

  @Override public void cancelTrip(ModelBottomSheetStandard reason)
  {
    Resources r = HelperResource.get().getResources();
    // A null reason, meaning the custom dialog, always cancels. A reason whose text matches
    // dialog_cancellation_ok, compared without case, does nothing, so no request is sent.
    if (reason == null || !(reason.textResource.equalsIgnoreCase(r.getString(R.string.dialog_cancellation_ok))))
    {
      getView().displayLoading();
      // Reason text is matched without case against four resource strings. For example, the text
      // of cancel_reason_time gives "cancelReason2", unmatched text gives "unknown", and a null
      // reason gives "custom_api_dialog".
      String cancelTripReasonId = reason == null ? "custom_api_dialog" : reason.textResource.equalsIgnoreCase(r.getString(R.string.cancel_reason_got_taxi)) ? "cancelReason1"
          : reason.textResource.equalsIgnoreCase(r.getString(R.string.cancel_reason_time)) ? "cancelReason2"
              : reason.textResource.equalsIgnoreCase(r.getString(R.string.cancel_reason_no_needed)) ? "cancelReason3"
                  : reason.textResource.equalsIgnoreCase(r.getString(R.string.cancel_reason_testing)) ? "cancelReason4" : "unknown";
      mCancelTrip = new ActionCancelBookingImpl().withParams(HelperTrip.get().getTrip().tripId, reason == null ? "custom_api_dialog" : cancelTripReasonId)
                                                 .observable()
                                                 .subscribeOn(Schedulers.io())
                                                 .observeOn(AndroidSchedulers.mainThread())
                                                 .subscribe(result -> onSuccessCancel(result),
                                                            error -> onErrorCancel(error));
    }
  }

  @Override public void getOriginDestinationData()
  {
    getView().displayMapOriginDestination(HelperTrip.get().getTrip());
    getView().setupFixedPriceView(HelperTrip.get().getTrip().fixedPrice, UtilFixedPrice.getPriceByFareId(HelperTrip.get().getTrip().driver.fareId),
                                  HelperTrip.get().getTrip().blockFixedPrice);
    // Beyond displaying the fixed price, this also submits it to the server for the current trip.
    setFixedPrice(HelperTrip.get().getTrip().fixedPrice);
  }

  private void setFixedPrice(ModelFixedPrice fixedPrice)
  {
    if (fixedPrice != null)
    {
      // Any earlier submission is dropped, so at most one price request is in flight; this matters
      // because the retry path calls back in here.
      UtilRx.unsubscribe(subscriptionFixedPrice);
      subscriptionFixedPrice = new ActionSetFixedPrice().withParams(HelperTrip.get().getTrip().tripId, fixedPrice)
                                                        .observable()
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(result -> onSuccessPrice(result),
                                                                   error -> onErrorPrice(error));
    }
  }


  final void onSuccessPrice(Boolean result)
  {
    Logger.d("success Fixed price: " + result);
    // A false result counts as a failure and goes through the same single retry as an error.
    if (!result) onErrorPrice(null);
  }

  final void onErrorPrice(Throwable error)
  {
    // priceFailures is never reset, so only the first failure in this presenter's life
    // resubmits. With priceFailures=1 it retries; with priceFailures=2 it stops.
    priceFailures++;
    if (priceFailures <= 1) setFixedPrice(HelperTrip.get().getTrip().fixedPrice);
  }

  @Override public void setFixedPrice()
  {
    HelperTrip.get().isDestinationSearch = true;
    getView().displayFixedPriceWindow();
  }

  final void onSuccessCancel(Boolean result)
  {
    // Only a successful cancel clears the saved trip and the notification. The view receives the
    // result either way, to show success or failure.
    if (result)
    {
      HelperPreference.get().saveObject("current_trip1", null);
      HelperNotification.get().cancelNotification();
    }
    getView().displayCancelStep(result);
  }

  final void onErrorCancel(Throwable error)
  {
    // The error is mapped only for logging; the view is simply told the cancellation failed.
    Logger.d(HelperError.get().map(error).body);
    getView().displayCancelStep(false);
  }

  @Override public void onDettach()
  {
    // All four subscriptions are released before the base detach runs, so no callback reaches the
    // view after it is gone.
    UtilRx.unsubscribe(mBusTripStatus, mDistanceMatrix, mCancelTrip, subscriptionFixedPrice);
    super.onDettach();
  }

  @Override public void onPause()
  {
    // Cancel and fixed price requests keep running through a pause, so their results can still
    // update the view.
    UtilRx.unsubscribe(mBusTripStatus, mDistanceMatrix);
  }

  //region ETA
  private void getEta(LatLng origin, LatLng destination)
  {
    // Only one ETA request lives at a time; a new call drops the pending one.
    UtilRx.unsubscribe(mDistanceMatrix);
    Logger.d("calling distance Matrix");
    mDistanceMatrix = new ActionDistantMatrixImpl().withParams(destination, origin)
                                                   .observable()
                                                   .subscribeOn(Schedulers.io())
                                                   .observeOn(AndroidSchedulers.mainThread())
                                                   .subscribe(minutes -> onSuccess(minutes),
                                                              error -> onError(error));
  }

  final void onError(Throwable error)
  {
    Logger.d(HelperError.get().map(error).body);
    // On failure the view shows a fixed "15\nMIN". On success the minutes text gets "\nmin"
    // appended, so "7" becomes "7\nmin".
    getView().displayEtaToPassenger("15\nMIN");
  }

  final void onSuccess(String minutes)
  {
    getView().displayEtaToPassenger(minutes + "\nmin");
  }
  //endregion
}
