/*
 * Binds the toolbar and promo-code field of a ViewRedeemCodeImpl by id, requiring and casting
 * each, and unbind nulls both fields again.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import passenger.R;

public class ViewRedeemCodeImpl$$ViewBinder<T extends ViewRedeemCodeImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.redeem_promo_code_text, "field 'mPromoCode'");
    target.mPromoCode = (EditText) finder.castView(view, R.id.redeem_promo_code_text, "field 'mPromoCode'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mPromoCode = null;
  }
}
