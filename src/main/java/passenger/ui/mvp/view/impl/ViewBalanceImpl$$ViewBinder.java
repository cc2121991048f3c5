/*
 * Connects the three view fields of a ViewBalanceImpl to the views with matching ids in the given
 * source, then sets them back to null on unbind. The fragment's view references therefore last
 * only as long as one binding.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import passenger.R;

public class ViewBalanceImpl$$ViewBinder<T extends ViewBalanceImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.balance_list, "field 'mBalanceList'");
    target.mBalanceList = finder.castView(view, R.id.balance_list, "field 'mBalanceList'");

    view = finder.findRequiredView(source, R.id.balance_card_list, "field 'mCardList'");
    target.mCardList = finder.castView(view, R.id.balance_card_list, "field 'mCardList'");

    // The promo-code view is kept as a plain View without a cast, because the fragment only
    // attaches a click listener to it.
    view = finder.findRequiredView(source, R.id.balance_add_promo_code, "field 'mAddPromoCode'");
    target.mAddPromoCode = view;
  }

  /**
   * Sets every bound field to null so the target keeps no references to views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mBalanceList = null;
    target.mCardList = null;
    target.mAddPromoCode = null;
  }
}
