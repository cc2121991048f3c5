/*
 * Activity for signing up with a phone number. The user enters a name and email, and the confirm
 * menu item passes both to the presenter. The presenter can start Digits phone verification
 * through showDigits. This activity is the Digits AuthCallback, so a verified session and phone
 * number go back to the presenter, which ends in onSuccessRegister or an error. Click listeners
 * for the hidden-preferences and terms views are attached in onResume and removed in onPause.
 */
package passenger.ui.mvp.view.impl;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelPassenger;
import passenger.ui.ActivityPreferences;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterSignupPhone;
import passenger.ui.mvp.presenter.impl.PresenterSignupPhoneImpl;
import passenger.ui.mvp.view.ViewSignupPhone;
import passenger.util.UtilText;

public class ViewSignupPhoneImpl extends MvpViewBaseActivity<PresenterSignupPhone>
        implements ViewSignupPhone, AuthCallback {

    @Bind(R.id.signup_name)
    TextView mName;

    @Bind(R.id.signup_email)
    TextView mEmail;

    @Bind(R.id.signup_hidden_preferences)
    View hiddenPreferences;

    @Bind(R.id.signup_auth_button)
    DigitsAuthButton mAuthDigits;

    @Bind(R.id.signup_terms_conditions)
    View mTOS;

    @Bind(R.id.mSandboxText)
    View mSandbox;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_signup_phone;
    }

    @Override
    public PresenterSignupPhone getPresenterInstance() {
        return new PresenterSignupPhoneImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_SIGNUP_DIGITS;
    }

    @Override
    public void InitValues(ModelPassenger model) {
        mName.setText(model.name);
        mEmail.setText(model.email);
    }

    @Override
    public void displayHiddenPreferences() {
        startActivity(new Intent(this, ActivityPreferences.class));
    }

    @Override
    public void showTermsAndConditions() {
        // The legal link string is opened by whatever app handles ACTION_VIEW for that URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.legal_link))));
    }

    @Override
    public void showDigits() {
        // Calling the button's own onClick starts the same Digits flow as a user tap; results
        // arrive through success or failure because the callback was set in onResume.
        mAuthDigits.onClick(mAuthDigits);
    }

    @Override
    public void showEmailError() {
        // setError shows the message on the field itself rather than in a toast.
        mEmail.setError(getString(R.string.error_email_unavailable));
    }

    @Override
    public void showNameError() {
        mName.setError(getString(R.string.error_name_unavailable));
    }

    @Override
    public void hideLoading() {
        // Dismissing only while the activity is not finishing keeps a late presenter callback from
        // touching a dialog whose window is going away.
        if (!isFinishing() && getApplicationContext() != null) {
            dismissLoadingDialog();
        }
    }

    @Override
    public void onSuccessRegister() {
        // CLEAR_TOP with NEW_TASK brings the launcher up and removes the activities above it,
        // including this signup screen, from the back stack.
        startActivity(new Intent(getApplicationContext(), ViewLauncherImpl.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void showError(ModelMessage message) {
        Toast.makeText(ViewSignupPhoneImpl.this, message.body, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSandbox() {
        mSandbox.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupToolbar(mToolbar, R.string.login_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is set again on each resume, so Digits results reach this instance.
        mAuthDigits.setCallback(this);
        hiddenPreferences.setOnClickListener(v -> mPresenter.onHiddenPreferencesClick());
        mTOS.setOnClickListener(v -> mPresenter.onTermsAndConditionsClick());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_action_mode, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_edit_ok:
                // The presenter receives the raw field values and responds through showNameError,
                // showEmailError or the Digits flow.
                mPresenter.onLoginClick(UtilText.getValue(mName), UtilText.getValue(mEmail));
                handled = true;
                break;

            default:
                // Items other than the confirm action, such as toolbar navigation, are left to the
                // base activity.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, taps on these two views do nothing until onResume attaches the listeners
        // again.
        hiddenPreferences.setOnClickListener(null);
        mTOS.setOnClickListener(null);
    }

    @Override
    public void success(DigitsSession digitsSession, String phoneNumber) {
        // The loading dialog shows before onSuccessDigits starts the request.
        showLoadingDialog();
        mPresenter.onSuccessDigits(digitsSession, phoneNumber);
    }

    @Override
    public void failure(DigitsException ex) {
        // Only a toast is shown, because the loading dialog is opened in success and is never open
        // on this path.
        Toast.makeText(getApplicationContext(), ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
}
