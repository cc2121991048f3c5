/*
 * Fills an AdapterFixedPrice.ViewHolder with the route and locality TextViews and the separator
 * ImageView of a row, and unbind nulls all three. Each lookup uses findOptionalView, so an id
 * missing from the layout does not fail the bind, and the holder marks these fields @Nullable to
 * match.
 */
package passenger.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;

public class AdapterFixedPrice$ViewHolder$$ViewBinder<T extends AdapterFixedPrice.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findOptionalView(source, R.id.adapter_fixed_price_route, null);
        target.mRoute = finder.castView(view, R.id.adapter_fixed_price_route, "field 'mRoute'");
        view = finder.findOptionalView(source, R.id.adapter_fixed_price_locality, null);
        target.mLocality = finder.castView(view, R.id.adapter_fixed_price_locality, "field 'mLocality'");
        view = finder.findOptionalView(source, R.id.adapter_fixed_price_separator, null);
        target.mSeparator = finder.castView(view, R.id.adapter_fixed_price_separator, "field 'mSeparator'");
    }

    @Override
    public void unbind(T target) {
        target.mRoute = null;
        target.mLocality = null;
        target.mSeparator = null;
    }
}
