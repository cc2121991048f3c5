/*
 * Fragment screen for editing a passenger profile: it shows the name, phone, email and picture
 * that the presenter supplies, sends the edited name and email back when Save is pressed, and pops
 * the back stack when Close is pressed. Tapping the phone label starts Digits phone sign-in.
 * Tapping the photo goes to the presenter, and the presenter can open a bottom sheet whose choice
 * starts a Facebook, Google or Twitter sign-in; each provider's result reaches the presenter as a
 * picture URL or as profile JSON. onActivityResult routes results from the external sign-in
 * screens: Google request codes come first, and any other code goes to Facebook or Twitter
 * according to the shared isFacebook flag. That flag must be set before a login starts.
 */
package passenger.ui.mvp.view.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;
import java.util.Collections;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.logic.model.ModelBottomSheetStandard;
import passenger.ui.adapter.AdapterBottomSheet;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterEditProfile;
import passenger.ui.mvp.presenter.impl.PresenterEditProfileImpl;
import passenger.ui.mvp.view.ViewEditProfile;
import passenger.ui.view.CircleTransform;
import passenger.util.UtilImage;
import passenger.util.log.Logger;

/**
 * The fragment is itself the Digits callback, the Facebook login callback and the Google
 * connection-failure listener, so those SDKs call back into its own methods.
 */
public class ViewEditProfileImpl extends MvpViewBaseFragment<PresenterEditProfile>
        implements ViewEditProfile, AuthCallback, FacebookCallback<LoginResult>,
        GoogleApiClient.OnConnectionFailedListener {

    @Bind(R.id.view_edit_profile_close)
    View mClose;

    @Bind(R.id.view_edit_profile_save)
    View mSave;

    @Bind(R.id.profile_background)
    ImageView mBackground;

    @Bind(R.id.profile_auth_button)
    DigitsAuthButton mAuthDigits;

    @Bind(R.id.profile_name_edit)
    EditText mNameEdit;

    @Bind(R.id.profile_twitter_login)
    TwitterLoginButton mTwitterLoginButton;

    @Bind(R.id.profile_facebook_login_button)
    LoginButton mFacebookButtonLogin;

    @Bind(R.id.profile_email_edit)
    EditText mEmailEdit;

    @Bind(R.id.profile_picture)
    ImageView mPhoto;

    /**
     * Set to true when Facebook is chosen and to false when Twitter login starts. It starts as
     * false, so results whose codes match neither Google code go to the Twitter button until
     * Facebook has been picked.
     */
    private boolean isFacebook;

    /**
     * Non-null only while a sheet is showing; the sheet's dismiss listener sets it back to null.
     */
    private BottomSheetDialog mBottomSheetDialog;

    @Bind(R.id.profile_phone)
    TextView mPhone;

    /**
     * RC_SIGN_IN and REQUEST_CODE_RESOLUTION must differ so that onActivityResult can tell a
     * Google sign-in result from a connection-resolution result.
     */
    private static final int RC_SIGN_IN = 1;
    private GoogleApiClient mGoogleApiClient;

    private CallbackManager callbackManager;
    /**
     * Stays true while a connection-failure dialog or resolution is pending, so later failures
     * don't open a second one. Only a REQUEST_CODE_RESOLUTION result clears it.
     */
    private boolean mResolvingError;
    private static final int REQUEST_CODE_RESOLUTION = 2;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_edit_profile;
    }

    @Override
    public PresenterEditProfile getPresenterInstance() {
        return new PresenterEditProfileImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.DO_NOT_TRACK;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAuthDigits.setCallback(this);
        mAuthDigits.setAuthTheme(R.style.CustomDigitsTheme);
        mPhoto.setOnClickListener(view -> mPresenter.onPhotoClick());
        mAuthDigits.setCallback(this);
        mAuthDigits.setAuthTheme(R.style.CustomDigitsTheme);
        mPhone.setOnClickListener(view -> launchDigits());
        // The values sent are read from the edit fields at click time, so they include whatever
        // the user typed after setupProfile filled them in.
        mSave.setOnClickListener(view -> mPresenter.changePassengerData(mNameEdit.getText().toString(),mEmailEdit.getText().toString()));

        mClose.setOnClickListener(view -> getFragmentManager().popBackStack());
        // Both setups need the bound views and the activity, which is why they run here and not
        // earlier.
        setupFacebookSdk();
        setupGoogleClient();
    }

    @Override
    public void setupProfile(String name, String phoneNumber, String email, String imageUrl) {
        setupProfileData(name, phoneNumber, email);
        setupProfilePicture(imageUrl);
    }

    private void setupGoogleClient() {
        // The client is built with the sign-in API requesting profile and email, but nothing here
        // connects it. connect is called only after a resolution returns RESULT_OK.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void setupFacebookSdk() {
        // This same manager must receive the activity results in onActivityResult; otherwise the
        // login outcome never reaches onSuccess.
        callbackManager = CallbackManager.Factory.create();
        mFacebookButtonLogin.registerCallback(callbackManager, this);
        mFacebookButtonLogin.setReadPermissions(Collections.singletonList("public_profile"));
    }

    private void launchDigits() {
        // Calls the Digits button's own click handling, so tapping the phone label starts the same
        // phone sign-in. The outcome arrives in success or failure below.
        mAuthDigits.onClick(mAuthDigits);
    }

    private void loginGoogle() {
        // The sign-out happens only if the client is connected. The sign-in intent then returns
        // through onActivityResult with RC_SIGN_IN.
        signOutGoogle();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.d("GoogleApiClient connection failed: " + connectionResult.toString());
        // The flag is set before a dialog or resolution is started, so repeated failures while one
        // is pending are only logged.
        if (!mResolvingError) {
            if (!connectionResult.hasResolution()) {
                mResolvingError = true;
                Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(),
                        connectionResult.getErrorCode(), 4);
                if (errorDialog != null) {
                    errorDialog.show();
                }
            } else {
                try {
                    mResolvingError = true;
                    connectionResult.startResolutionForResult(getActivity(), REQUEST_CODE_RESOLUTION);
                } catch (IntentSender.SendIntentException e) {
                    Logger.d("Exception while starting resolution activity", e);
                }
            }
        }
    }

    private void setupTwitter() {
        // Clearing the flag before the login starts makes onActivityResult forward the Twitter
        // screen's result to the button.
        isFacebook = false;
        mTwitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // After login succeeds, a client for that session verifies the credentials. The
                // user's profile image URL then goes to the presenter, and a verification error is
                // shown as a message.
                TwitterApiClient twitterApiClient = TwitterCore.getInstance().getApiClient(result.data);
                twitterApiClient.getAccountService().verifyCredentials(false, false,
                        new Callback<User>() {
                            @Override
                            public void success(Result<User> result) {
                                mPresenter.setTwitterProfile(result.data.profileImageUrl);
                            }

                            @Override
                            public void failure(TwitterException e) {
                                showMessage(e.getMessage());
                            }
                        });
            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
            }
        });
        // The callback is set before the click, so the login started here reports to it.
        mTwitterLoginButton.performClick();
    }

    private void signOutGoogle() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
    }

    @Override
    public void showBottomSheetDialog(ArrayList<ModelBottomSheetStandard> data) {
        // Each call builds a new dialog and list and replaces the stored reference.
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setAdapter(new AdapterBottomSheet(getActivity(), data));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The sheet is dismissed first, and then the chosen item is acted on.
            if (mBottomSheetDialog != null) {
                mBottomSheetDialog.dismiss();
            }
            openSelection((ModelBottomSheetStandard) parent.getAdapter().getItem(position));
        });
        mBottomSheetDialog.setContentView(listView);
        mBottomSheetDialog.show();
        // Clearing the field on dismiss keeps it non-null only while a sheet is visible.
        mBottomSheetDialog.setOnDismissListener(dialogInterface -> mBottomSheetDialog = null);
    }

    @Override
    public void setupProfilePicture(String profilePictureUrl) {
        // Passing null always resets the background to the default blurred drawable. A null or
        // empty URL shows the placeholder; any other URL is loaded asynchronously by Picasso and
        // cropped to a circle.
        blurBackground(null);
        if (TextUtils.isEmpty(profilePictureUrl)) {
            mPhoto.setImageResource(R.drawable.profileplaceholder);
        } else {
            Picasso.with(getActivity()).load(profilePictureUrl)
                    .transform(new CircleTransform())
                    .into(mPhoto);
        }
    }

    private void blurBackground(Bitmap bitmap) {
        if (bitmap != null)
            mBackground.setImageBitmap(UtilImage.blur(getActivity(), bitmap));
        else {
            mBackground.setImageResource(R.drawable.blur_default);
        }
    }

    private void setupProfileData(String name, String phoneNumber, String email) {
        mPhone.setText(phoneNumber);
        mNameEdit.setText(name);
        mEmailEdit.setText(email);
    }

    @Override
    public void setupProfile(String name, String phoneNumber, String email) {
        setupProfileData(name, phoneNumber, email);
    }

    @Override
    public void updateComplete() {
        // The pop runs synchronously, so this screen is already off the back stack when the
        // presenter is told about the successful edit.
        getFragmentManager().popBackStackImmediate();
        mPresenter.onSuccessEdit();
    }

    private void openSelection(ModelBottomSheetStandard data) {
        // The chosen item's drawable resource id selects the provider; an item with any other id
        // does nothing.
        switch (data.drawableResource) {
            case R.drawable.facebook:
                // The flag is set before the click so that the later activity result is passed to
                // the Facebook callbackManager.
                isFacebook = true;
                mFacebookButtonLogin.performClick();
                break;
            case R.drawable.google:
                loginGoogle();
                break;
            case R.drawable.twitter:
                setupTwitter();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, after Facebook is chosen, a result with a code other than 1 or 2 reaches
        // callbackManager; after Twitter is chosen, the same result reaches the Twitter button.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == REQUEST_CODE_RESOLUTION) {
            // The flag is cleared for any result code, so a later failure can start a new
            // resolution.
            mResolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                /** Make sure the app is not already connected or attempting to connect */
                if (!mGoogleApiClient.isConnecting() &&
                        !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        } else if (isFacebook) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (!isFacebook) {
            mTwitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleSignInResult(GoogleSignInResult googleSignInResult) {
        Logger.d("handleSignInResult:" + googleSignInResult.isSuccess());
        // A photo URL reaches the presenter only when sign-in succeeded, an account is present and
        // it has a photo URL. In every other case only the log line is written.
        if (googleSignInResult.isSuccess()) {
            if (googleSignInResult.getSignInAccount() != null) {
                if (googleSignInResult.getSignInAccount().getPhotoUrl() != null) {
                    mPresenter.setProfilePicture(googleSignInResult.getSignInAccount().getPhotoUrl().toString());
                }
            }
        }
    }

    @Override
    public void success(DigitsSession digitsSession, String phoneNumber) {
        // The Digits session and the verified phone number go straight to the presenter; a failure
        // only shows a short toast.
        mPresenter.onSuccessDigits(digitsSession, phoneNumber);
    }

    @Override
    public void failure(DigitsException e) {
        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Requests the logged-in user's profile with the new access token, limited to the listed
        // fields. executeAsync returns at once, and the callback later passes the returned JSON
        // object to the presenter.
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                (object, response) -> mPresenter.getPhotoIdFromJson(object));
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException e) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disconnects the client only if it was built, since setupGoogleClient runs in
        // onActivityCreated.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void successPhoneUpdate(String phone) {
    }
}
