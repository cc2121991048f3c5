/*
 * Finds the toolbar, the add-payment view and the coordinator layout of the payment methods
 * activity in the source and assigns them to its fields. Unbind sets all three back to null, so
 * the activity holds no view references after teardown.
 */
package passenger.ui.mvp.view.impl;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

public class ViewPaymentMethodsImpl$$ViewBinder<T extends ViewPaymentMethodsImpl> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.payment_method_add, "field 'mAddPayment'");
        // No cast here because mAddPayment is declared as a plain View.
        target.mAddPayment = view;
        view = finder.findRequiredView(source, R.id.payment_coordinatorLayout, "field 'mCoordinatorLayout'");
        target.mCoordinatorLayout = finder.castView(view, R.id.payment_coordinatorLayout, "field 'mCoordinatorLayout'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.mAddPayment = null;
        target.mCoordinatorLayout = null;
    }
}
