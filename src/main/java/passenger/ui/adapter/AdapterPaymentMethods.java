/*
 * Shows payment methods in a RecyclerView, each row with a card image, a description and a check
 * mark on the default method, and passes row taps to an OnClickListener. A long press starts a
 * support action mode on the hosting activity and puts the shared MultiSelector into selectable
 * mode. After that, taps no longer reach the listener. setCardSelection and removeAt change the
 * backing list in place and then notify the adapter.
 */
package passenger.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import passenger.R;
import passenger.logic.model.ModelPaymentMethod;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.util.UtilPayments;

public class AdapterPaymentMethods extends RecyclerView.Adapter<AdapterPaymentMethods.MyViewHolder> {
    /**
     * This is shared with every MyViewHolder and with the click handlers; its selectable flag
     * decides whether taps and long presses act.
     */
    private final MultiSelector mMultiSelector;
    private final ModalMultiSelectorCallback mActionModeCallback;
    private List<ModelPaymentMethod> list;
    private Context context;
    private AdapterPaymentMethods.OnClickListener mListener;

    /**
     * Click handlers capture the position at bind time, so the rows after the removed one are
     * marked changed, which rebinds them with their new positions.
     */
    public void removeAt(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size());
    }


    public AdapterPaymentMethods(Context context, List<ModelPaymentMethod> list, AdapterPaymentMethods.OnClickListener mListener,
                                 ModalMultiSelectorCallback mActionModeCallback, MultiSelector mMultiSelector) {
        super();
        this.list = list;
        this.context = context;
        this.mListener = mListener;
        this.mMultiSelector = mMultiSelector;
        this.mActionModeCallback = mActionModeCallback;
    }

    public ModelPaymentMethod getItem(int position) {
        return list.get(position);
    }

    @Override
    public AdapterPaymentMethods.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_payment_methods, parent, false);
        return new AdapterPaymentMethods.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ModelPaymentMethod current = list.get(position);
        // A corporate method gets its logo through Picasso from its logo value; any other card
        // type uses a local gray drawable chosen by card type.
        if (current.cardType.equalsIgnoreCase(UtilPayments.PAYMENT_COORPORATE)) {
            Picasso.with(context).load(current.logo).into(holder.mCardImage);
        } else {
            // A logo still loading for the row this holder showed before must not land here.
            Picasso.with(context).cancelRequest(holder.mCardImage);
            holder.mCardImage.setImageResource(UtilPayments.getDrawable(current.cardType, UtilPayments.cardDrawableType.GRAY));
        }
        holder.mCardCheck.setImageResource(current.isDefault ? R.drawable.check_on : R.drawable.check_off);
        holder.mDescription.setText(UtilPayments.getPaymentString(context.getResources(), current.cardType, current.lastDigits));

        // A tap is ignored when there is no listener or selection mode is on. The position passed
        // on is the one captured when this row was bound.
        holder.root.setOnClickListener(v -> {
            if (mListener != null) {
                if (!mMultiSelector.isSelectable()) {
                    mListener.onClick(v, position);
                }
            }
        });
        // context is cast to MvpViewBaseActivity, so the adapter must be built with such an
        // activity. Returning false once selection mode is already on leaves the event unconsumed.
        holder.root.setOnLongClickListener(v -> {
            if (!mMultiSelector.isSelectable()) {
                MvpViewBaseActivity activity = (MvpViewBaseActivity) context;
                activity.startSupportActionMode(mActionModeCallback);
                mMultiSelector.setSelectable(true);
                mMultiSelector.setSelected(holder, true);
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Makes the item at position the only default and returns it. If position is outside 0 to
     * size-1, it returns null and every default is cleared. For example, position 1 of three items
     * leaves the flags false, true, false. Each item is removed and re-added at its own index, so
     * the order stays unchanged, and notifyDataSetChanged redraws every check mark.
     */
    public ModelPaymentMethod setCardSelection(int position) {
        ModelPaymentMethod currentDefault = null;
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            ModelPaymentMethod method = list.get(i);
            if (position == i) {
                method.isDefault = true;
                currentDefault = method;
            } else {
                method.isDefault = false;
            }
            list.remove(i);
            list.add(i, method);
        }
        notifyDataSetChanged();
        return currentDefault;
    }

    public interface OnClickListener {
        void onClick(View view, int position);
    }

    /**
     * SwappingHolder ties the row's selection look to the shared MultiSelector passed to super.
     */
    public class MyViewHolder extends SwappingHolder implements View.OnLongClickListener {
        public ImageView mCardImage;
        public TextView mDescription;
        public ImageView mCardCheck;
        public View root;

        public MyViewHolder(final View view) {
            super(view, mMultiSelector);
            mCardImage = (ImageView) view.findViewById(R.id.adapter_payment_image);
            mDescription = (TextView) view.findViewById(R.id.adapter_payment_card);
            mCardCheck = (ImageView) view.findViewById(R.id.adapter_payment_check);
            this.root = view;
            this.root.setLongClickable(true);
        }

        @Override
        public boolean onLongClick(View view) {
            if (!mMultiSelector.isSelectable()) {
                MvpViewBaseActivity activity = (MvpViewBaseActivity) context;
                activity.startSupportActionMode(mActionModeCallback);
                mMultiSelector.setSelectable(true);
                mMultiSelector.setSelected(this, true);
                return true;
            }
            return false;
        }
    }
}
