/*
 * Finds the promo code text, promo button and toolbar of the free-ride layout by id and stores
 * them on the target, casting where the field type is narrower than View. unbind sets the same
 * three fields back to null, so the target keeps no views after unbinding.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;

public class ViewFreeRideImpl$$ViewBinder<T extends ViewFreeRideImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view = finder.findRequiredView(source, R.id.free_ride_promo_code, "field 'mPromoCode'");
    target.mPromoCode = finder.<TextView>castView(view, R.id.free_ride_promo_code, "field 'mPromoCode'");
    View view1 = finder.findRequiredView(source, R.id.free_ride_promo_code_button, "field 'mPromoCodeButton'");
    // The button field is a plain View, so no cast is needed.
    target.mPromoCodeButton = view1;
    View view2 = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.<Toolbar>castView(view2, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mPromoCode = null;
    target.mPromoCodeButton = null;
    target.mToolbar = null;
  }
}
