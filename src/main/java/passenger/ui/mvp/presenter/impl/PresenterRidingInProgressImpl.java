/*
 * Drives the in-ride screen while the trip is traveling or awaiting payment. onAttach subscribes
 * to trip-status events on the main thread, posts EventPoll(true) and applies the stored trip's
 * status at once. onPause and onDettach end that subscription and post EventPoll(false). The
 * statuses PROCESS_PAYMENT and TRAVELING move the taxi marker, and BILL_SUMMARY and RATE_DRIVER go
 * to onFinishTripClick, which shows the invoice and saves the trip as RATE_DRIVER. A fixed price
 * on the trip is sent through ActionSetFixedPrice, with one retry.
 */
package passenger.ui.mvp.presenter.impl;

import passenger.app.helper.HelperError;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperTrip;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventPoll;
import passenger.bus.logic.event.EventShowMenu;
import passenger.bus.logic.event.EventTripStatus;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.action.impl.ActionSetFixedPrice;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterRidingInProgress;
import passenger.ui.mvp.view.ViewRidingInProgress;
import passenger.util.UtilFixedPrice;
import passenger.util.UtilRx;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PresenterRidingInProgressImpl extends MvpPresenterBase<ViewRidingInProgress> implements PresenterRidingInProgress {

  private Subscription mBusTripStatus;
  private Subscription subscriptionFixedPrice;
  /**
   * Counts failed fixed-price sends over the presenter's whole life. It is never reset, so at most
   * one retry happens even across several getOriginDestinationData calls.
   */
  private int priceFailures;

  @Override public void onDettach() {
    super.onDettach();
    UtilRx.unsubscribe(mBusTripStatus, subscriptionFixedPrice);
    BusLogic.get().post(new EventPoll(false));
  }

  @Override public void onCreate(ViewRidingInProgress view) {
    super.onCreate(view);

    getView().setupInitialValues(HelperTrip.get().getTrip());
    // The fixed-price panel is set up only when the trip carries a fixed price, and its click is
    // turned off when the trip marks that price as blocked.
    if (HelperTrip.get().getTrip().fixedPrice != null) {
      String tripPrice = UtilFixedPrice.getPriceByFareId(HelperTrip.get().getTrip().driver.fareId);
      getView().setupFixedPriceView(HelperTrip.get().getTrip().fixedPrice, tripPrice, HelperTrip.get().getTrip().blockFixedPrice);
      if (HelperTrip.get().getTrip().blockFixedPrice) {
        getView().disableFixedPriceClick();
      }
    }
  }

  @Override public void getOriginDestinationData() {
    getView().displayMapOriginDestination(HelperTrip.get().getTrip());
    getView().setupFixedPriceView(HelperTrip.get().getTrip().fixedPrice, UtilFixedPrice.getPriceByFareId(HelperTrip.get().getTrip().driver.fareId), HelperTrip.get().getTrip().blockFixedPrice);
    // setFixedPrice skips the send when the trip has no fixed price.
    setFixedPrice(HelperTrip.get().getTrip().fixedPrice);
  }

  @Override public void showMenu() {
    BusLogic.get().post(new EventShowMenu());
  }

  @Override public void setFixedPrice() {
    // Only raises the destination-search flag on HelperTrip and opens the window. Nothing is sent
    // to the server here.
    HelperTrip.get().isDestinationSearch = true;
    getView().displayFixedPriceWindow();
  }

  @Override public void onAttach() {
    super.onAttach();
    mBusTripStatus = BusLogic.get().observable(EventTripStatus.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<EventTripStatus>() {
          @Override public void call(EventTripStatus eventTripStatus) {
            onTripStatusChanged(eventTripStatus);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            onErrorTripStatus(throwable);
          }
        });
    BusLogic.get().post(new EventPoll(true));
    // Applies the stored trip's status right away instead of waiting for the first event. If that
    // status is already BILL_SUMMARY or RATE_DRIVER, onFinishTripClick unsubscribes the status
    // stream just created.
    setupTripStatusStep(HelperTrip.get().getTrip());
  }

  private void onErrorTripStatus(Throwable throwable) {
    // Errors are only logged. The status subscription has then terminated, so no further updates
    // arrive until onAttach subscribes again.
    Logger.d(HelperError.get().map(throwable).body);
  }

  private void onTripStatusChanged(EventTripStatus eventTripStatus) {
    setupTripStatusStep(eventTripStatus.trip);
  }

  private void setupTripStatusStep(ModelTrip trip) {
    Logger.d("trip status " + trip.status.toString());
    switch (trip.status) {
      case PROCESS_PAYMENT:
      case TRAVELING:
        processData(trip);
        break;
      case BILL_SUMMARY:
      case RATE_DRIVER:
        onFinishTripClick();
        break;
      // Any other status is logged by its ordinal and leaves the screen unchanged.
      default:
        Logger.d("Error in status " + trip.status.ordinal());
        break;
    }
  }

  private void setFixedPrice(ModelFixedPrice model) {
    if (model != null) {
      UtilRx.unsubscribe(subscriptionFixedPrice);
      subscriptionFixedPrice = new ActionSetFixedPrice()
          .withParams(HelperTrip.get().getTrip().tripId, model)
          .observable()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Boolean>() {
            @Override public void call(Boolean aBoolean) {
              onSuccessPrice(aBoolean);
            }
          }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
              onErrorPrice(throwable);
            }
          });
    }
  }

  private void processData(ModelTrip trip) {
    getView().updateTaxiMarker(trip);
  }

  private void onSuccessPrice(Boolean response) {
    Logger.d("success Fixed price: " + response);
    // A false reply counts as a failure and takes the same retry path as an exception, with a null
    // throwable.
    if (!response) {
      onErrorPrice(null);
    }
  }
  private void onErrorPrice(Throwable throwable) {
    priceFailures++;
    // First failure: priceFailures becomes 1 and the request is sent again. Second failure:
    // priceFailures is 2 and nothing more is sent.
    if (priceFailures <= 1) {
      setFixedPrice(HelperTrip.get().getTrip().fixedPrice);
    }
  }

  @Override public void onPause() {
    UtilRx.unsubscribe(mBusTripStatus);
    BusLogic.get().post(new EventPoll(false));
  }

  @Override public void onMapReady() {
    getView().displayMapData(HelperTrip.get().getTrip());
  }

  @Override public void onFinishTripClick() {
    Logger.d("onFinishTrip");
    // Unsubscribing first stops later status events from calling this method again.
    UtilRx.unsubscribe(mBusTripStatus);
    getView().displayInvoice();

    ModelTrip trip = HelperTrip.get().getTrip();
    trip.status = ModelTripStatus.RATE_DRIVER;
    HelperTrip.get().setTrip(trip);
    // Saves the trip under the same "current_trip1" key that the rate-driver presenter clears once
    // the trip is finished.
    HelperPreference.get().saveObject("current_trip1", trip);
  }
}
