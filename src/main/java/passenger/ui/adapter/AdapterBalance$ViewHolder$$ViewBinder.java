/*
 * Fills an AdapterBalance.ViewHolder with the amount and currency TextViews found by id in a row
 * view, and unbind nulls both fields again. findRequiredView fails when either id is absent, so
 * the row layout must contain both.
 */
package passenger.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;

public class AdapterBalance$ViewHolder$$ViewBinder<T extends AdapterBalance.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.adapter_balance_amount, "field 'mAmount'");
        target.mAmount = finder.castView(view, R.id.adapter_balance_amount, "field 'mAmount'");
        view = finder.findRequiredView(source, R.id.adapter_balance_currency, "field 'mCurrency'");
        target.mCurrency = finder.castView(view, R.id.adapter_balance_currency, "field 'mCurrency'");
    }

    @Override public void unbind(T target) {
        target.mAmount = null;
        target.mCurrency = null;
    }
}
