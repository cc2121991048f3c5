/*
 * Shows one row per balance: the amount formatted with its currency code and colored red when
 * negative, plus a label followed by the code in parentheses, with the code part drawn smaller.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package passenger.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import passenger.R;
import passenger.app.helper.HelperResource;
import passenger.logic.model.ModelBalanceType;
import passenger.util.UtilCurrency;

public class AdapterBalance extends ArrayAdapter<ModelBalanceType> {

    public AdapterBalance(Context context, List<ModelBalanceType> objects) {
        // The base class never inflates resource 0, because getView is overridden and inflates its
        // own layout.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_balance, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so its views are not looked up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }
        ModelBalanceType modelBalanceType = getItem(position);
        holder.mAmount.setText(UtilCurrency.getFormattedCurrencyString(modelBalanceType.currencyCode, modelBalanceType.balance));
        // Any balance below zero, such as -5, is red; zero and positive amounts use the primary
        // light color.
        holder.mAmount.setTextColor(getContext().getResources().getColor(modelBalanceType.balance < 0 ?
                R.color.holo_red_dark :
                R.color.primary_light));

        String balance = HelperResource.get().getString(R.string.adapter_balance);

        /*Amount and Currency*/
        String allText =balance + "(" + modelBalanceType.currencyCode + ")";
        int sizeBalance = balance.length();

        SpannableString spannable = new SpannableString(allText);
        // The span starts where the label ends, so only the parenthesized code shrinks. With a
        // seven-letter label and code EUR, allText has 12 characters and the span covers 7 to 12.
        spannable.setSpan(new AbsoluteSizeSpan(HelperResource.get().getDimenPixelSize(R.dimen.text_size_s))
                , sizeBalance, allText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.mCurrency.setText(spannable);
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.adapter_balance_amount)
        TextView mAmount;
        @Bind(R.id.adapter_balance_currency)
        TextView mCurrency;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
