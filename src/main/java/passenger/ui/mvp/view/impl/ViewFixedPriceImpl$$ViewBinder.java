/*
 * Stores the fixed-price list and loading view from the layout into the target's fields, and
 * clears both in unbind. findRequiredView fails with the quoted field name if an id is missing
 * from the source.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import passenger.R;

public class ViewFixedPriceImpl$$ViewBinder<T extends ViewFixedPriceImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view = finder.findRequiredView(source, R.id.fixed_price_list, "field 'searchList'");
    target.searchList = finder.<ListView>castView(view, R.id.fixed_price_list, "field 'searchList'");
    View view1 = finder.findRequiredView(source, R.id.fixed_price_loading, "field 'mLoading'");
    // mLoading is declared as a plain View, so it needs no cast.
    target.mLoading = view1;
  }

  @Override public void unbind(T target) {
    target.searchList = null;
    target.mLoading = null;
  }
}
