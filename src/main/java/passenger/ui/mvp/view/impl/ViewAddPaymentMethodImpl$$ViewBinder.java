/*
 * Finds the toolbar, credit card and PayPal views by id in the source and assigns them to a
 * ViewAddPaymentMethodImpl. Only the toolbar is cast; the other two are stored as plain Views.
 * unbind nulls all three.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

public class ViewAddPaymentMethodImpl$$ViewBinder<T extends passenger.ui.mvp.view.impl.ViewAddPaymentMethodImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.add_payment_credit_card, "field 'mCreditCard'");
    target.mCreditCard = view;
    view = finder.findRequiredView(source, R.id.add_payment_paypal, "field 'mPaypal'");
    target.mPaypal = view;
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mCreditCard = null;
    target.mPaypal = null;
  }
}
