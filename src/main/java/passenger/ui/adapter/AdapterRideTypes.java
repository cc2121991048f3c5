/*
 * Lists ride fares from a SparseArray keyed by fare id, each row showing a name, a description, a
 * car icon and a check mark for selection. Rows follow the array's key order, since getItem maps a
 * position through keyAt. setCurrentSelection toggles a fare's isSelected flag but keeps at least
 * one fare selected, and getSelectedFares collects the selected fares into a new array keyed by
 * id.
 */
package passenger.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import passenger.R;
import passenger.data.net.yaxi.dto.YaxiFares;

public class AdapterRideTypes extends BaseAdapter {
    private Context context;
    private SparseArray<YaxiFares> fares;

    public AdapterRideTypes(Context context, SparseArray<YaxiFares> fares) {
        this.context = context;
        this.fares = fares;
    }

    @Override
    public int getCount() {
        return fares == null ? 0 : fares.size();
    }

    @Override
    public YaxiFares getItem(int position) {
        // keyAt returns keys in ascending order, so position 0 is the fare with the smallest id.
        return fares.get(fares.keyAt(position));
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ride_type, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YaxiFares fare = getItem(position);
        holder.mName.setText(fare.name);
        holder.mDescription.setText(fare.fareDescription);
        // Fare id 111, or a name equal to compacto ignoring case, shows the compact icon; every
        // other fare shows the taxi icon.
        holder.mFareImg.setImageResource(
                fare.id == 111 || fare.name.equalsIgnoreCase("compacto") ?
                        R.drawable.compacto_grey :
                        R.drawable.taxi_grey);
        holder.mFareCheck.setImageResource(fare.isSelected ? R.drawable.check_on : R.drawable.check_off);
        return convertView;
    }


    /**
     * The returned array holds the same fare objects keyed by id, and it is empty when no fare is
     * selected.
     */
    public SparseArray<YaxiFares> getSelectedFares() {
        SparseArray<YaxiFares> fareList = new SparseArray<>();
        for (int i = 0; i < getCount(); i++) {
            YaxiFares yaxiFare = getItem(i);
            if (yaxiFare.isSelected) {
                fareList.put(yaxiFare.id, yaxiFare);
            }
        }
        return fareList;
    }

    /**
     * Returns false when the flag was toggled and true when the change was refused. For example,
     * if only fare A is selected, tapping A counts zero other selections, so A stays selected and
     * true is returned. Tapping an unselected B selects it and returns false.
     */
    public boolean setCurrentSelection(int position) {
        boolean result = true;
        int total = 0;
        YaxiFares fare = getItem(position);

        for (int i = 0; i < getCount(); i++) {
            if (i != position) {
                YaxiFares otherFare = getItem(i);
                if (otherFare.isSelected) {
                    total++;
                }
            }
        }
        //Permito deseleccionar cualquier item siempre y cuando no sea la ultima
        if (total >= 1 || !fare.isSelected) {
            fare.isSelected = !fare.isSelected;
            result = false;
            // Removing the same object and putting it back under its id leaves the array's
            // contents as they were; notifyDataSetChanged then redraws the check icons.
            fares.remove(fare.id);
            fares.put(fare.id, fare);
            notifyDataSetChanged();
        }
        return result;
    }

    static class ViewHolder {
        @Bind(R.id.adapter_ride_img_car)
        ImageView mFareImg;
        @Bind(R.id.adapter_ride_img_checkbox)
        ImageView mFareCheck;
        @Bind(R.id.adapter_ride_fare_name)
        TextView mName;
        @Bind(R.id.adapter_ride_fare_description)
        TextView mDescription;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
