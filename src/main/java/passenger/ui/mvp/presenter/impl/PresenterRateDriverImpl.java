/*
 * Drives the screen that rates the driver and closes the current trip. The constructor loads the
 * saved passenger. onCreate shows the trip and its payment method. setCurrentRate keeps the chosen
 * rating in a field that finishTrip later sends with the trip through ActionFinishTripImpl. That
 * request runs on the io scheduler and reports back on the main thread, where a true result clears
 * the notification, the in-memory trip and the saved "current_trip1" entry before the view is told
 * to finish. onDettach cancels any pending request and the notification.
 */
package passenger.ui.mvp.presenter.impl;

import com.helpshift.support.Callable;
import com.helpshift.support.Support;

import java.util.HashMap;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.app.helper.HelperTrip;
import passenger.logic.action.impl.ActionFinishTripImpl;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterRateDriver;
import passenger.ui.mvp.view.ViewRateDriver;
import passenger.util.UtilHelpshift;
import passenger.util.UtilPayments;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PresenterRateDriverImpl extends MvpPresenterBase<ViewRateDriver> implements PresenterRateDriver {
  private Subscription mFinishTripSubscription;
  private ModelPassenger modelPassenger;
  /**
   * Only setCurrentRate assigns this, so if finishTrip runs before any rating is chosen, the int
   * default 0 is sent.
   */
  private int currentRating;
  public PresenterRateDriverImpl(){
    modelPassenger = HelperPreference.get().getObject("passenger", ModelPassenger.class);
  }

  @Override public void onPause() {
  }

  @Override public void onCreate(ViewRateDriver view) {
    super.onCreate(view);
    getView().displayInitialValues(HelperTrip.get().getTrip());
    ModelPaymentMethod method = HelperTrip.get().getTrip().paymentMethod;
    // The card type and last digits pick the white card drawable and build the label, and the
    // whole payment method is also passed on with the trip amount.
    getView().displayPaymentMethodInfo(UtilPayments.getDrawable(method.cardType, UtilPayments.cardDrawableType.WHITE), UtilPayments.getPaymentString(HelperResource.get().getResources(), method.cardType, method.lastDigits), HelperTrip.get().getTrip().paymentMethod, HelperTrip.get().getTrip().tripAmount);
  }

  @Override public void onDettach() {
    super.onDettach();
    UtilRx.unsubscribe(mFinishTripSubscription);
    HelperNotification.get().cancelNotification();
  }

  @Override public void finishTrip() {
    getView().displayLoading();
    // Drops a previous finish request first, so repeated taps leave only the newest subscription
    // to deliver a result.
    UtilRx.unsubscribe(mFinishTripSubscription);
    mFinishTripSubscription = new ActionFinishTripImpl()
        .withParams(HelperTrip.get().getTrip(), currentRating)
        .observable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Boolean>() {
          @Override public void call(Boolean aBoolean) {
            onSuccessFinish(aBoolean);
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            onErrorFinish(throwable);
          }
        });
  }

  @Override public void setCurrentRate(int rate) {
    currentRating = rate;
    getView().setupRateData(rate);
  }

  @Override public void HelpShiftClick() {
    final HashMap<String, String> metaData = UtilHelpshift.getHelpShiftMetaDataTrip(modelPassenger, HelperTrip.get().getTrip());
    // The callback returns the map built above, so the metadata handed to Support matches what
    // launchHelpShift receives.
    Support.setMetadataCallback(new Callable() {
      @Override public HashMap call() {
        return metaData;
      }
    });
    getView().launchHelpShift(metaData);
  }

  private void onSuccessFinish(Boolean response) {
    // A false response counts as a failure and shows the generic error text, and the stored trip
    // is kept.
    if (response) {
      HelperNotification.get().cancelNotification();
      HelperTrip.get().clearTrip();
      HelperPreference.get().saveObject("current_trip1", null);
      getView().setFinishTripResult();
    } else {
      getView().showFinishError(HelperError.get().map(R.string.error_generic));
    }
  }

  private void onErrorFinish(Throwable throwable) {
    getView().showFinishError(HelperError.get().map(throwable));
  }
}
