/*
 * Runs the sign-up screen where a passenger picks Google, Facebook or Digits phone sign-in, or
 * opens the older phone login, the legal page or a hidden preferences screen. onPostCreate wires
 * the bound views and builds the Facebook callback manager and the Google API client that later
 * results depend on. Google and Facebook results come back through onActivityResult, which routes
 * them by request code. Each provider's user data then goes to the presenter, and the presenter
 * calls back into the view methods to show Digits, hide loading, show the sandbox label or move on
 * after registration.
 */
package passenger.ui.mvp.view.impl;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;

import org.json.JSONObject;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.ActivityPreferences;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterSocialSignUp;
import passenger.ui.mvp.presenter.impl.PresenterSocialSignUpImpl;
import passenger.ui.mvp.view.ViewSocialSignUp;
import passenger.util.log.Logger;

public class ViewSocialSignUpImpl extends MvpViewBaseActivity<PresenterSocialSignUp> implements ViewSocialSignUp,
        GoogleApiClient.OnConnectionFailedListener, AuthCallback, FacebookCallback<LoginResult> {

    /**
     * These three request codes must stay distinct. Any other code reaching onActivityResult is
     * passed to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 1;//google client
    private static final int REQUEST_CODE_RESOLUTION = 2; //google
    private static final int REQUEST_CODE_PREFERENCES = 3;

    @Bind(R.id.signup_google) View mGoogleLogIn;
    @Bind(R.id.social_signup_old_login) View oldLogin;
    @Bind(R.id.toolbar) Toolbar mToolbar;
    @Bind(R.id.social_signup_terms_conditions) View mTermsConditions;//include option to see ToC
    @Bind(R.id.social_signup_auth_button) DigitsAuthButton mAuthDigits;
    @Bind(R.id.facebook_login_button) LoginButton mFacebookButtonLogin;
    @Bind(R.id.signup_facebook) View mFacebookLogin;
    @Bind(R.id.signup_social_hidden_preferences) View mSandbox;
    @Bind(R.id.mSandboxText) View mSandboxText;

    /**
     * Created in setupFacebookSdk and used in the last branch of onActivityResult, which is how
     * Facebook login results reach onSuccess, onCancel and onError.
     */
    private CallbackManager callbackManager;

    /* A flag indicating that a PendingIntent is in progress and prevents
     * us from starting further intents.*/
    private boolean mResolvingError;

    /*
    * Client used to interact with google SignIn.
    * */
    private GoogleApiClient mGoogleApiClient;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_social_signup;
    }

    @Override
    public PresenterSocialSignUp getPresenterInstance() {
        return new PresenterSocialSignUpImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_SOCIAL_LOGIN;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mGoogleLogIn.setOnClickListener((v) -> loginGoogle());
        // The visible Facebook view only forwards its click to the bound LoginButton, so the SDK's
        // own button runs the login with the callback and permissions set in setupFacebookSdk.
        mFacebookLogin.setOnClickListener((v) -> mFacebookButtonLogin.performClick());
        oldLogin.setOnClickListener((v) -> launchOldLogin());
        mTermsConditions.setOnClickListener((v) -> showTermsAndConditions());
        mToolbar.setNavigationIcon(R.drawable.ic_close_white);
        mSandbox.setOnClickListener((v) -> mPresenter.onHiddenPreferencesClick());
        // The welcome title is the login_welcome_title format string with the app name filled in.
        // The two SDK setups run here, after the views are bound, because both use bound views or
        // this activity.
        setupToolbar(mToolbar, String.format(getString(R.string.login_welcome_title), getString(R.string.app_name)));
        setupFacebookSdk();
        setupGoogleClient();

        mAuthDigits.setCallback(this);
        mAuthDigits.setAuthTheme(R.style.CustomDigitsTheme);
    }

    /* Set up google client*/
    private void setupGoogleClient() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    //set up facebook sdk
    private void setupFacebookSdk() {
        callbackManager = CallbackManager.Factory.create();
        // Registering this activity as the callback means the FacebookCallback methods below
        // receive the login outcome. The read permissions ask for the profile and the email
        // address.
        mFacebookButtonLogin.registerCallback(callbackManager, this);
        mFacebookButtonLogin.setReadPermissions(Arrays.asList("public_profile", "email"));
    }

    private void showTermsAndConditions() {
        try {
            // Opens the legal link in whatever app handles ACTION_VIEW. If none can handle it, the
            // exception is printed and the screen stays as it is.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.legal_link))));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void launchOldLogin() {
        startActivity(new Intent(getApplicationContext(), ViewSignupPhoneImpl.class));
    }

    /**
     * Function that handles logging in with google
     * */
    private void loginGoogle() {
        // Signs out any account the connected client still holds before the sign-in intent is
        // built, so each tap begins a new Google sign-in. If the client is not yet connected, this
        // step does nothing.
        signOutGoogle();
        //its pop-up google account to use when sign-in
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Google sign-in result is read from the returned intent whatever the resultCode was,
        // and handleSignInResult decides by isSuccess.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == REQUEST_CODE_RESOLUTION) {

            // Clearing the flag here lets onConnectionFailed start another resolution later. The
            // client reconnects only when the user completed the resolution and no connection is
            // already open or in progress.
            mResolvingError = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        } else if (requestCode == REQUEST_CODE_PREFERENCES) {
            if (resultCode == RESULT_OK) {
                // When the preferences screen returns RESULT_OK, the app restarts from the
                // launcher in a cleared task, and this screen finishes.
                startActivity(new Intent(getApplicationContext(), ViewLauncherImpl.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        } else {
            // Only the Facebook SDK is left to receive results with other request codes.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
    * Function that handles the result returned after login with google succeeds..
    * The Goal: get user Data.!
    * */
    private void handleSignInResult(GoogleSignInResult result) {
        Logger.d("handleSignInResult:" + result.isSuccess());
        // A failed Google result is only logged and the user stays on this screen.
        if (result.isSuccess()) {
            // Signed in successfully.
            GoogleSignInAccount acct = result.getSignInAccount();

            // Passes name, email and photo URL to the presenter. A missing photo URL is sent as an
            // empty string, so the presenter never gets null for it.
            mPresenter.setPassenger(acct.getDisplayName(),
                    acct.getEmail(),
                    result.getSignInAccount().getPhotoUrl() == null ?
                            "" : result.getSignInAccount().getPhotoUrl().toString());
        }
    }


    @Override
    public void onSuccessRegister() {
        // Finishing after starting payment onboarding removes the sign-up screen from the back
        // stack.
        startActivity(new Intent(getApplicationContext(), ViewOnboardingPaymentImpl.class));
        finish();
    }

    @Override public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override public void showDigits() {
        // Runs the Digits button's click handler in code, so the phone verification flow starts
        // without a tap on the button.
        mAuthDigits.onClick(mAuthDigits);
    }

    @Override public void displayHiddenPreferences() {
        // Started for a result so that REQUEST_CODE_PREFERENCES in onActivityResult can react when
        // the preferences screen returns.
        startActivityForResult(new Intent(this, ActivityPreferences.class), REQUEST_CODE_PREFERENCES);
    }

    @Override public void showSandbox() {
        mSandboxText.setVisibility(View.VISIBLE);
    }

    /*
     * Goal : help connect with google API service.
     * */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Logger.d("GoogleApiClient connection failed: " + result.toString());
        // While a resolution or error dialog is pending, further failures are only logged. The
        // flag is set before the dialog or resolution starts, so a failure reported meanwhile does
        // not open a second one.
        if (!mResolvingError) {
            if (!result.hasResolution()) {
                //show error dialog
                mResolvingError = true;
                // getErrorDialog may return null, which is why it is checked before show.
                Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 4);
                if (errorDialog != null) {
                    errorDialog.show();
                }
            } else {
                //the failure has a resolution, resolve it.
                try {
                    mResolvingError = true;
                    // The user's answer comes back to onActivityResult under
                    // REQUEST_CODE_RESOLUTION.
                    result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
                } catch (IntentSender.SendIntentException e) {
                    Logger.d("Exception while starting resolution activity", e);
                }
            }
        }
    }

    @Override
    public void success(DigitsSession digitsSession, String phoneNumber) {
        // The loading dialog shows before the presenter call starts; hideLoading dismisses it.
        showLoadingDialog();
        mPresenter.onSuccessDigits(digitsSession, phoneNumber);
    }

    @Override
    public void failure(DigitsException e) {
        Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // After Facebook login, a Graph "me" request is built with the access token and limited to
        // the listed fields. It runs asynchronously, and its callback hands the returned JSON
        // object to the presenter.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                (JSONObject object, GraphResponse response) ->
                        mPresenter.parseFacebookJson(object));
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override public void onCancel() {
        // A cancelled Facebook login is reported through the error display, using the platform's
        // cancel string as mapped by HelperError.
        showError(HelperError.get().map(android.R.string.cancel));
    }

    @Override
    public void onError(FacebookException error) {
        // The Facebook error text is shown after a 500 ms delay on a Handler bound to the calling
        // thread's looper, not at once.
        new Handler().postDelayed(() -> showMessage(error.toString()), 500);
    }
    /*
    * GOAL: to logOut from google sign in.
    * */
    private void signOutGoogle(){
        // Only a connected client can sign out.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
    }

}
