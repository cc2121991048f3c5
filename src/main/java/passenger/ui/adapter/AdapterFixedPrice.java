/*
 * Lists fixed-price places under provider headers from one mixed list: String items are headers
 * shown as a provider icon, and any other item is a ModelFixedPrice shown as a route plus
 * neighborhood and sub-locality. getItemViewType decides the kind by instanceof, getView uses it
 * to choose which views show, and isEnabled uses it to make headers unclickable. Both kinds share
 * one layout and one holder.
 */
package passenger.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import passenger.R;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.util.UtilText;

public class AdapterFixedPrice extends ArrayAdapter<Object> {
    private static final int ITEM_SEPARATOR = 0;
    private static final int ITEM_DATA = 1;

    public AdapterFixedPrice(Context context, List<Object> objects) {
        // Both zero ids go unused, since getView inflates its own layout.
        super(context, 0, 0, objects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // getViewTypeCount is not overridden, so the list treats all rows as one type and may hand
        // back a view last used for the other kind. Each branch below therefore sets the
        // visibility of all three views.
        final int itemType = getItemViewType(position);
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_fixed_price, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (itemType == ITEM_DATA) {
            showItemData(holder, true);
            holder.mSeparator.setVisibility(View.GONE);
            holder.mLocality.setVisibility(View.VISIBLE);
            holder.mRoute.setVisibility(View.VISIBLE);
            ModelFixedPrice fp = (ModelFixedPrice) getItem(position);
            holder.mRoute.setText(fp.route);
            String locality = UtilText.getSafeText(fp.subLocality);
            // For example, neighborhood Centro and sub-locality Norte give "Centro, Norte"; an
            // empty sub-locality drops the comma and leaves just the neighborhood.
            holder.mLocality.setText(UtilText.getSafeText(fp.neighborhood) +
                    (TextUtils.isEmpty(locality) ? "" : ", " + locality));
        } else {
            showItemData(holder, false);
            String separatorString = (String) getItem(position);
            // Headers are matched against the provider constants ignoring case, and each match
            // picks that provider's icon.
            if (separatorString.equalsIgnoreCase(ModelFixedPrice.API_HEADER_PROVIDER)) {
                holder.mSeparator.setImageResource(R.drawable.recent_address_star);
            } else if (separatorString.equalsIgnoreCase(ModelFixedPrice.GOOGLE_HEADER_PROVIDER)) {
                holder.mSeparator.setImageResource(R.drawable.poweredgoogle);
            } else if (separatorString.equalsIgnoreCase(ModelFixedPrice.FOUR_SQUARE_HEADER_PROVIDER)) {
                holder.mSeparator.setImageResource(R.drawable.poweredfoursquare);
            }
        }
        return view;
    }

    private void showItemData(ViewHolder holder, boolean showItemData) {
        holder.mSeparator.setVisibility(showItemData ? View.GONE : View.VISIBLE);
        holder.mLocality.setVisibility(showItemData ? View.VISIBLE : View.GONE);
        holder.mRoute.setVisibility(showItemData ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        if (data instanceof String) {
            return ITEM_SEPARATOR;
        } else {
            return ITEM_DATA;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows return false, so they cannot be clicked or selected.
        return !(getItemViewType(position) == ITEM_SEPARATOR);
    }

    static class ViewHolder {
        @Nullable
        @Bind(R.id.adapter_fixed_price_route)
        TextView mRoute;
        @Nullable
        @Bind(R.id.adapter_fixed_price_locality)
        TextView mLocality;
        @Nullable
        @Bind(R.id.adapter_fixed_price_separator)
        ImageView mSeparator;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
