/*
 * Fills the phone-signup activity's view fields from a layout source by resource id, and clears
 * them on unbind. The name, email, Digits button and toolbar are cast to their declared types; the
 * other three are kept as plain View. The bind and unbind methods both touch the same seven
 * fields.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

public class ViewSignupPhoneImpl$$ViewBinder<T extends passenger.ui.mvp.view.impl.ViewSignupPhoneImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.signup_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.signup_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.signup_email, "field 'mEmail'");
    target.mEmail = finder.castView(view, R.id.signup_email, "field 'mEmail'");
    view = finder.findRequiredView(source, R.id.signup_hidden_preferences, "field 'hiddenPreferences'");
    target.hiddenPreferences = view;
    view = finder.findRequiredView(source, R.id.signup_auth_button, "field 'mAuthDigits'");
    target.mAuthDigits = finder.castView(view, R.id.signup_auth_button, "field 'mAuthDigits'");
    view = finder.findRequiredView(source, R.id.signup_terms_conditions, "field 'mTOS'");
    target.mTOS = view;
    // The id mSandboxText must exist in every layout used with this activity, even though the
    // activity only shows it in sandbox mode.
    view = finder.findRequiredView(source, R.id.mSandboxText, "field 'mSandbox'");
    target.mSandbox = view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  /**
   * After this, the activity's view fields are null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.mName = null;
    target.mEmail = null;
    target.hiddenPreferences = null;
    target.mAuthDigits = null;
    target.mTOS = null;
    target.mSandbox = null;
    target.mToolbar = null;
  }
}
