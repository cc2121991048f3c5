package passenger.ui.mvp.presenter.impl;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsSession;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.Map;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.impl.ActionRegisterPassengerDigitsImpl;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelPassenger;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterSignupPhone;
import passenger.ui.mvp.view.ViewSignupPhone;
import passenger.util.UtilRx;
import passenger.util.UtilValidation;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter that verifies the user with Digits
 */
public class PresenterSignupPhoneImpl extends MvpPresenterBase<ViewSignupPhone>
    implements PresenterSignupPhone {
  private int mLogoClickCounter = 0;
  private HelperPreference mHelperPrefs = HelperPreference.get();
  private ModelPassenger passenger;
  private HelperError mHelperError = HelperError.get();
  private Subscription mSubscription;

  /**
   * method to destroy Digits session
   */
  @Override public void onCreate(@NonNull ViewSignupPhone mvpView) {
    super.onCreate(mvpView);
    //clear just in case if some failure
    Digits.getSessionManager().clearActiveSession();

    //restore name and email entered in an earlier attempt
    passenger = mHelperPrefs.getObject("passenger", ModelPassenger.class);

    if (passenger != null) {
      if (!TextUtils.isEmpty(passenger.name) && !TextUtils.isEmpty(passenger.email)) {
        //to init passenger
        getView().InitValues(passenger);//init user and email in case of retry or something
      }
    }

    if (YaxiOld.BASE_URL.contains("sandbox")) {
      getView().showSandbox();
    }
  }

  @Override public void onAttach() {
    super.onAttach();
  }

  @Override public void onDettach() {
    //disable observable to avoid any leak or contaminated memory space
    UtilRx.unsubscribe(mSubscription);
    super.onDettach();
  }

  @Override public void onPause() {

  }

  @Override public void onLoginClick(String user, String email) {
    HelperGoogleAnalytics.get()
        .event(HelperGoogleAnalytics.Event.SCREEN_CLICK_LOGIN_DIGITS);

    // Validation in case of lack of input
    if (TextUtils.isEmpty(user)) {
      getView().showNameError();
    } else {
      if (TextUtils.isEmpty(email) || !UtilValidation.isValidEmail(email)) {
        getView().showEmailError();
      } else {
        //to avoid forgetting about other field we will store it directly here again.
        saveCurrentPassenger(user, email);
        getView().showDigits();
      }
    }
  }

  /**
   * method save properties of passenger in preference
   *
   * @param user name of the user
   * @param email validated email
   */
  private void saveCurrentPassenger(String user, String email) {
    if (passenger == null) {
      passenger = new ModelPassenger();
    }

    passenger.name = user;
    passenger.email = email;
    passenger.isVerified = false;

    mHelperPrefs.saveObject("passenger", this.passenger);
  }

  @Override public void onHiddenPreferencesClick() {
    HelperGoogleAnalytics.get()
        .event(HelperGoogleAnalytics.Event.CLICK_ONBOARD_HIDDEN);
    if (mLogoClickCounter < 10) {
      mLogoClickCounter++;
    } else {
      getView().displayHiddenPreferences();
    }
  }

  @Override public void onTermsAndConditionsClick() {
    HelperGoogleAnalytics.get()
        .event(HelperGoogleAnalytics.Event.CLICK_TERMS_AND_CONDITIONS);
    getView().showTermsAndConditions();
  }

  /**
   * Callback in case of successfully verified digits.
   * It retrieve some information as phone number and authentification data.
   *
   * @param digitsSession SESSION WHERE SETUP IS STORED
   * @param phoneNumber telephone number entered with format
   */
  @Override public void onSuccessDigits(DigitsSession digitsSession, String phoneNumber) {

    //saving phone
    passenger.telephone = phoneNumber;

    final TwitterAuthToken authToken = (TwitterAuthToken) digitsSession.getAuthToken();
    final OAuthSigning oauthSigning =
        new OAuthSigning(Digits.getInstance().getAuthConfig(), authToken);
    final Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();
    final String authUrl = authHeaders.get("X-Auth-Service-Provider");
    final String authHeader = authHeaders.get("X-Verify-Credentials-Authorization");
    Logger.d(authUrl);

    mSubscription = new ActionRegisterPassengerDigitsImpl().withParams(passenger, authUrl,
        authHeader).observable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onSuccess, this::onError);
  }

  /**
   * Method to do login with model passenger current
   *
   * @param modelPassenger data of user logged
   */
  @VisibleForTesting void onSuccess(ModelPassenger modelPassenger) {
    getView().hideLoading();
    if (modelPassenger != null && modelPassenger.isVerified) {
      //preparing information for notifications.
      HelperNotification.get().setPassenger(modelPassenger);
      mHelperPrefs.saveObject("passenger", modelPassenger);
      getView().onSuccessRegister();
    } else {
      //this should never happen but in case it does
      getView().showError(mHelperError.map(R.string.internet_connection_error));
    }
  }

  /**
   * Method for doing filter of error
   *
   * @param throwable object of error
   */
  @VisibleForTesting void onError(Throwable throwable) {
    getView().hideLoading();
    ModelMessage message = mHelperError.map(throwable);
    getView().hideLoading();
    getView().showError(message);
  }
}
