/*
 * Resolves the payments activity's toolbar, floating add button and coordinator layout by id,
 * casting each one to its field's declared type, and unbind sets all three back to null. Because
 * each cast goes through the finder, a view of the wrong type at an id fails at bind time, with
 * the field named in the message.
 */
package passenger.ui.mvp.view.impl;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

public class ViewPaymentsImpl$$ViewBinder<T extends ViewPaymentsImpl> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.payments_add, "field 'mAddButton'");
        target.mAddButton = finder.castView(view, R.id.payments_add, "field 'mAddButton'");
        view = finder.findRequiredView(source, R.id.payment_menu_coordinatorLayout, "field 'mCoordinatorLayout'");
        target.mCoordinatorLayout = finder.castView(view, R.id.payment_menu_coordinatorLayout, "field 'mCoordinatorLayout'");
    }

    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mAddButton = null;
        target.mCoordinatorLayout = null;
    }
}
