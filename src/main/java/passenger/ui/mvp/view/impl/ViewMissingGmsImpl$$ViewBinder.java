/*
 * Looks up the three views of the missing-services screen in the given source by resource id and
 * stores them into the target activity's fields; unbind sets those fields back to null. Each
 * lookup is required, so an id missing from the layout makes the finder fail instead of leaving a
 * null field.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;

public class ViewMissingGmsImpl$$ViewBinder<T extends ViewMissingGmsImpl> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // The quoted description only names the field in the finder's error message when the id
        // cannot be found.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.missing_gms_text, "field 'mMessage'");
        target.mMessage = finder.castView(view, R.id.missing_gms_text, "field 'mMessage'");
        view = finder.findRequiredView(source, R.id.missing_gms_button, "field 'mButton'");
        target.mButton = finder.castView(view, R.id.missing_gms_button, "field 'mButton'");
    }

    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mMessage = null;
        target.mButton = null;
    }
}
