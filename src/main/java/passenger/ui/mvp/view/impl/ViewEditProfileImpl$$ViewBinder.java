/*
 * Binds each field of a ViewEditProfileImpl to the view with the matching resource id inside the
 * given source, and releases those fields again. bind must run before the fragment touches any of
 * the fields. unbind clears the same ten fields that bind sets, so after it runs the target holds
 * no references into the old view tree.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

/**
 * ViewBinder implementation for {@link ViewEditProfileImpl}. Provided the means to bind views and
 * unbind them when they are no longer needed.
 */
public class ViewEditProfileImpl$$ViewBinder<T extends ViewEditProfileImpl> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines first finds the view by id under source, then casts it to the field's
   * declared type. The quoted text names the field, so a failed lookup or cast can report which
   * field caused it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_phone, "field 'mPhone'");
    target.mPhone = finder.castView(view, R.id.profile_phone, "field 'mPhone'");
    view = finder.findRequiredView(source, R.id.profile_picture, "field 'mPhoto'");
    target.mPhoto = finder.castView(view, R.id.profile_picture, "field 'mPhoto'");
    view = finder.findRequiredView(source, R.id.profile_email_edit, "field 'mEmailEdit'");
    target.mEmailEdit = finder.castView(view, R.id.profile_email_edit, "field 'mEmailEdit'");
    view = finder.findRequiredView(source, R.id.profile_name_edit, "field 'mNameEdit'");
    target.mNameEdit = finder.castView(view, R.id.profile_name_edit, "field 'mNameEdit'");
    view = finder.findRequiredView(source, R.id.profile_auth_button, "field 'mAuthDigits'");
    target.mAuthDigits = finder.castView(view, R.id.profile_auth_button, "field 'mAuthDigits'");
    view = finder.findRequiredView(source, R.id.profile_background, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.profile_background, "field 'mBackground'");
    // mClose and mSave are declared as plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.view_edit_profile_close, "field 'mClose'");
    target.mClose = view;
    view = finder.findRequiredView(source, R.id.view_edit_profile_save, "field 'mSave'");
    target.mSave = view;
    view = finder.findRequiredView(source, R.id.profile_facebook_login_button, "field 'mFacebookButtonLogin'");
    target.mFacebookButtonLogin = finder.castView(view, R.id.profile_facebook_login_button, "field 'mFacebookButtonLogin'");
    view = finder.findRequiredView(source, R.id.profile_twitter_login, "field 'mTwitterLoginButton'");
    target.mTwitterLoginButton = finder.castView(view, R.id.profile_twitter_login, "field 'mTwitterLoginButton'");
  }

  /**
   * Setting every bound field to null lets the old layout be released when the fragment's view is
   * destroyed, even though the fragment itself stays alive.
   */
  @Override public void unbind(T target) {
    target.mPhone = null;
    target.mPhoto = null;
    target.mEmailEdit = null;
    target.mNameEdit = null;
    target.mAuthDigits = null;
    target.mBackground = null;
    target.mClose = null;
    target.mSave = null;
    target.mFacebookButtonLogin = null;
    target.mTwitterLoginButton = null;
  }
}
