/*
 * Looks up each profile-screen view by its resource id in the given source and stores it in the
 * matching package-visible field of a ViewProfileImpl. unbind clears those same fields.
 * ButterKnife's findRequiredView throws if an id is missing from the layout, and the quoted field
 * description goes into that error.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;

public class ViewProfileImpl$$ViewBinder<T extends ViewProfileImpl> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is first found with findRequiredView and then cast with castView to the type of
     * the field that receives it.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.profile_email, "field 'mEmail'");
        target.mEmail = finder.castView(view, R.id.profile_email, "field 'mEmail'");
        view = finder.findRequiredView(source, R.id.profile_name, "field 'mName'");
        target.mName = finder.castView(view, R.id.profile_name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.profile_phone, "field 'mPhone'");
        target.mPhone = finder.castView(view, R.id.profile_phone, "field 'mPhone'");
        view = finder.findRequiredView(source, R.id.profile_picture, "field 'mPhoto'");
        target.mPhoto = finder.castView(view, R.id.profile_picture, "field 'mPhoto'");
        view = finder.findRequiredView(source, R.id.profile_hidden_preferences, "field 'mHiddenPref'");
        // mHiddenPref and mSandbox are declared as plain View, so the found view is assigned
        // without a cast.
        target.mHiddenPref = view;
        view = finder.findRequiredView(source, R.id.profile_sandbox, "field 'mSandbox'");
        target.mSandbox = view;
        view = finder.findRequiredView(source, R.id.profile_background, "field 'mBackground'");
        target.mBackground = finder.castView(view, R.id.profile_background, "field 'mBackground'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    }

    /**
     * Nulls every field that bind set, so the activity stops holding view references once it is
     * unbound.
     */
    @Override public void unbind(T target) {
        target.mEmail = null;
        target.mName = null;
        target.mPhone = null;
        target.mPhoto = null;
        target.mHiddenPref = null;
        target.mSandbox = null;
        target.mBackground = null;
        target.mToolbar = null;
    }
}
