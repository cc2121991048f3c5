/*
 * Copies each view of the social sign-up layout into the matching field of a ViewSocialSignUpImpl
 * instance, and clears those fields again. The same nine fields are set in bind and nulled in
 * unbind, so a field added to the activity must be added to both methods.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.digits.sdk.android.DigitsAuthButton;
import com.facebook.login.widget.LoginButton;

import passenger.R;

public class ViewSocialSignUpImpl$$ViewBinder<T extends ViewSocialSignUpImpl> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by its id inside source. findRequiredView fails instead of returning
   * null when the id is absent, and the quoted field name goes into that error so a missing view
   * can be traced to its field. Plain View fields take the result as it is.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_google, "field 'mGoogleLogIn'");
    target.mGoogleLogIn = view;
    view = finder.findRequiredView(source, R.id.social_signup_old_login, "field 'oldLogin'");
    target.oldLogin = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // castView is used only where the field is narrower than View (Toolbar, DigitsAuthButton,
    // LoginButton), so the layout must hold that widget type under this id.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.social_signup_terms_conditions, "field 'mTermsConditions'");
    target.mTermsConditions = view;
    view = finder.findRequiredView(source, R.id.social_signup_auth_button, "field 'mAuthDigits'");
    target.mAuthDigits = finder.castView(view, R.id.social_signup_auth_button, "field 'mAuthDigits'");
    view = finder.findRequiredView(source, R.id.facebook_login_button, "field 'mFacebookButtonLogin'");
    target.mFacebookButtonLogin = finder.castView(view, R.id.facebook_login_button, "field 'mFacebookButtonLogin'");
    view = finder.findRequiredView(source, R.id.signup_facebook, "field 'mFacebookLogin'");
    target.mFacebookLogin = view;
    view = finder.findRequiredView(source, R.id.signup_social_hidden_preferences, "field 'mSandbox'");
    target.mSandbox = view;
    view = finder.findRequiredView(source, R.id.mSandboxText, "field 'mSandboxText'");
    target.mSandboxText = view;
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds references to views of the
   * released layout.
   */
  @Override public void unbind(T target) {
    target.mGoogleLogIn = null;
    target.oldLogin = null;
    target.mToolbar = null;
    target.mTermsConditions = null;
    target.mAuthDigits = null;
    target.mFacebookButtonLogin = null;
    target.mFacebookLogin = null;
    target.mSandbox = null;
    target.mSandboxText = null;
  }
}
