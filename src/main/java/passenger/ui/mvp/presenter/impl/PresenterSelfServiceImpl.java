/*
 * Presents a pending trip request: on creation it fills the view with the payment method, ride
 * type, origin route and optional fixed price of the trip held by HelperTrip, and it lets the user
 * retry or cancel that request. A retry sends a pickup request off the main thread. On success it
 * marks the trip as searching, stores it both in HelperTrip and in preferences under
 * "current_trip1", and switches the view. Cancel clears both stores and returns to the pickup
 * screen.
 */
package passenger.ui.mvp.presenter.impl;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import passenger.app.helper.HelperError;
import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.app.helper.HelperTrip;
import passenger.logic.action.impl.ActionRequestPickupImpl;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelSelectedRideType;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterSelfService;
import passenger.ui.mvp.view.ViewSelfService;
import passenger.util.UtilFixedPrice;
import passenger.util.UtilPayments;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresenterSelfServiceImpl extends MvpPresenterBase<ViewSelfService>
    implements PresenterSelfService {

  private final HelperTrip helperTrip = HelperTrip.get();
  /**
   * Holds the in-flight pickup request so that a new retry or a detach can unsubscribe it before
   * its callbacks reach the view.
   */
  private Subscription requestPickup;

  /**
   * Every setup step reads helperTrip.getTrip(), so a trip with payment method, address and
   * selected ride types must already be set; only the fixed price is allowed to be null.
   */
  @Override public void onCreate(@NonNull ViewSelfService mvpView) {
    super.onCreate(mvpView);
    setupPaymentMethodInfo();
    setupRideType();
    setupOriginAddress();
    setupFixedPriceAddress();
  }

  @Override public void onPause() {

  }

  @Override public void retryTrip() {
    HelperTrip.get().retryTrip();
    // Dropping the previous subscription first keeps two overlapping retries from both delivering
    // onSuccess or onError.
    UtilRx.unsubscribe(requestPickup);
    getView().displayLoading();
    // The request runs on the io scheduler and its result arrives on the Android main thread, so
    // onSuccess and onError can touch the view directly.
    requestPickup = new ActionRequestPickupImpl().observable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onSuccess, this::onError);
  }

  private void setupFixedPriceAddress() {
    if (helperTrip.getTrip().fixedPrice != null) {
      getView().setupFixedPriceView(helperTrip.getTrip().fixedPrice,
          UtilFixedPrice.getPriceInterval());
    }
  }

  @VisibleForTesting void onSuccess(ModelTrip modelTrip) {
    // The returned trip is stamped SEARCHING_CAB before being stored, so the in-memory trip and
    // the persisted copy carry the same status.
    modelTrip.status = ModelTripStatus.SEARCHING_CAB;
    HelperTrip.get().setTrip(modelTrip);
    HelperPreference.get().saveObject("current_trip1", modelTrip);
    getView().displaySearchTripView();
  }

  @VisibleForTesting void onError(Throwable throwable) {
    getView().showError(HelperError.get().map(throwable));
  }

  @Override public void onDettach() {
    super.onDettach();
    UtilRx.unsubscribe(requestPickup);
  }

  @Override public void cancelTrip() {
    HelperTrip.get().clearTrip();
    HelperNotification.get().cancelNotification();
    // Saving null under the key that onSuccess writes replaces the persisted trip, matching the
    // cleared in-memory trip.
    HelperPreference.get().saveObject("current_trip1", null);
    getView().displayPickupFragment();
  }

  private void setupRideType() {
    ModelSelectedRideType ride =
        helperTrip.getSelectedRideType(helperTrip.getTrip().selectedRideTypes);
    getView().displaySelectedRideInfo(ride.drawableResource, ride.selectedRide);
  }

  private void setupPaymentMethodInfo() {
    ModelPaymentMethod method = helperTrip.getTrip().paymentMethod;
    getView().displayPaymentMethodInfo(
        UtilPayments.getDrawable(method.cardType, UtilPayments.cardDrawableType.WHITE),
        UtilPayments.getPaymentString(HelperResource.get().getResources(), method.cardType,
            method.lastDigits));
  }

  private void setupOriginAddress() {
    getView().displayOriginAddress(helperTrip.getTrip().address.route);
  }
}
