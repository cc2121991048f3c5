/*
 * Signs up a passenger from Facebook data verified through a Digits phone login. parseFacebookJson
 * reads name, email and id from a Graph response and passes them to setPassenger, which builds the
 * photo URL and asks the view to start Digits. When Digits succeeds, onSuccessDigits signs OAuth
 * Echo headers with the session token and sends the passenger to the registration action on the io
 * scheduler, handing the result to onSuccess or onError on the main thread. saveVerifiedPassenger
 * stores the passenger as verified without any network call. A single passenger instance, created
 * in the constructor, is filled in step by step across these calls.
 */
package passenger.ui.mvp.presenter.impl;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsSession;
import com.twitter.sdk.android.core.OAuthSigning;
import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.impl.ActionRegisterPassengerDigitsImpl;
import passenger.logic.model.ModelPassenger;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterSocialSignUp;
import passenger.ui.mvp.view.ViewSocialSignUp;
import passenger.util.UtilRx;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter that signs up a passenger with Facebook data verified through Digits.
 */
public class PresenterSocialSignUpImpl extends MvpPresenterBase<ViewSocialSignUp>
    implements PresenterSocialSignUp {
  /**
   * Built once per presenter and mutated by setPassenger, onSuccessDigits and
   * saveVerifiedPassenger, so later calls see the fields that earlier ones set.
   */
  private ModelPassenger passenger;
  private Subscription subscriptionLogin;
  private int mLogoClickCounter = 0;

  public PresenterSocialSignUpImpl() {
    //cancel any previous session
    passenger = new ModelPassenger();
    // Clearing the active Digits session means a session left over from before is not reused for
    // this sign-up.
    Digits.getSessionManager().clearActiveSession();
  }

  @Override public void onPause() {

  }

  @Override public void onCreate(@NonNull ViewSocialSignUp mvpView) {
    super.onCreate(mvpView);
    // A sandbox backend is recognised only by the text of the base URL, and the view is told to
    // show it.
    if (YaxiOld.BASE_URL.contains("sandbox")) {
      getView().showSandbox();
    }
  }

  @Override public void setPassenger(String user, String email, String idFacebook) {
    //adding info to passenger to use in other part
    passenger.name = user;
    passenger.email = email;
    String photo = null;
    if (!idFacebook.startsWith("http") && !TextUtils.isEmpty(idFacebook)) {
      photo = String.format("https://graph.facebook.com/v2.0/%s/picture?width=720&height=720",
          idFacebook);
    } else {
      photo = idFacebook;
    }
    passenger.imageUrl = photo;

    getView().showDigits();
  }

  @Override
  public void onSuccessDigits(DigitsSession digitsSession, String phoneNumber) {

    //disable observables in case of several call
    UtilRx.unsubscribe(subscriptionLogin);
    // The Digits token is cast to TwitterAuthToken so that it can sign an OAuth Echo request; the
    // provider URL and the authorization header are the two values passed on to the registration
    // action.
    final TwitterAuthToken authToken = (TwitterAuthToken) digitsSession.getAuthToken();
    final OAuthSigning oauthSigning =
        new OAuthSigning(Digits.getInstance().getAuthConfig(), authToken);
    final Map<String, String> authHeaders = oauthSigning.getOAuthEchoHeadersForVerifyCredentials();
    final String authUrl = authHeaders.get("X-Auth-Service-Provider");
    final String authHeader = authHeaders.get("X-Verify-Credentials-Authorization");
    Logger.d(authUrl);

    // The phone number is set just before the request so that the passenger sent to the server
    // includes it.
    passenger.telephone = phoneNumber;

    subscriptionLogin = new ActionRegisterPassengerDigitsImpl().withParams(passenger, authUrl,
        authHeader).observable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onSuccess, this::onError);
  }

  @Override public void parseFacebookJson(JSONObject response) {
    try {
      String email = null;
      // getString throws JSONException when email, name or id is absent, so any missing field ends
      // in the catch with a generic error instead of a partly filled passenger.
      email = response.getString("email");

      String name = response.getString("name");
      String photo = response.getString("id");//to convet into url with template

      setPassenger(name, email, photo);
    } catch (JSONException e) {
      e.printStackTrace();
      Logger.d("Error response facebook " + (response == null ? "nulo" : response.toString()));
      getView().showError(HelperError.get().map(R.string.error_generic));
    }
  }

  @Override public void saveVerifiedPassenger(String name, String email, String image) {
    //save everything and flag the passenger as verified
    passenger.name = name;
    passenger.email = email;
    passenger.imageUrl = image;
    passenger.isVerified = true;
    HelperPreference.get().saveObject("passenger", passenger);
    getView().onSuccessRegister();
  }

  @Override public void onHiddenPreferencesClick() {
    HelperGoogleAnalytics.get()
        .event(HelperGoogleAnalytics.Event.CLICK_ONBOARD_HIDDEN);
    // With the counter starting at 0, taps one to ten only raise it to 10; the eleventh tap and
    // each one after it open the hidden preferences.
    if (mLogoClickCounter < 10) {
      mLogoClickCounter++;
    } else {
      getView().displayHiddenPreferences();
    }
  }

  @Override public void onDettach() {
    // Unsubscribing before the base detach keeps a late registration result from reaching a
    // detached view.
    UtilRx.unsubscribe(subscriptionLogin);
    super.onDettach();
  }

  @VisibleForTesting void onError(Throwable throwable) {
    getView().hideLoading();
    getView().showError(HelperError.get().map((throwable)));
  }

  @VisibleForTesting void onSuccess(ModelPassenger modelPassenger) {
    getView().hideLoading();
    // The check reads the presenter's own passenger field rather than the returned modelPassenger,
    // and within this class isVerified on that field is set to true only by saveVerifiedPassenger.
    if (passenger != null && passenger.isVerified) {
      HelperNotification.get().setPassenger(passenger);
      HelperPreference.get().saveObject("passenger", passenger);
      getView().onSuccessRegister();
    } else {
      //this should never happen but in case it does
      getView().showError(HelperError.get().map(R.string.internet_connection_error));
    }
  }
}
