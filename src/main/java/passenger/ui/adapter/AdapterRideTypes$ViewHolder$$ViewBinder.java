/*
 * Fills an AdapterRideTypes.ViewHolder with the fare name and description TextViews and the car
 * and check ImageViews of a row, and unbind nulls all four. Every lookup is required, so the row
 * layout must contain all four ids or the bind fails, and castView checks each view against its
 * field's type.
 */
package passenger.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;

public class AdapterRideTypes$ViewHolder$$ViewBinder<T extends AdapterRideTypes.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.adapter_ride_fare_name, "field 'mName'");
        target.mName = finder.castView(view, R.id.adapter_ride_fare_name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.adapter_ride_fare_description, "field 'mDescription'");
        target.mDescription = finder.castView(view, R.id.adapter_ride_fare_description, "field 'mDescription'");
        view = finder.findRequiredView(source, R.id.adapter_ride_img_car, "field 'mFareImg'");
        target.mFareImg = finder.castView(view, R.id.adapter_ride_img_car, "field 'mFareImg'");
        view = finder.findRequiredView(source, R.id.adapter_ride_img_checkbox, "field 'mFareCheck'");
        target.mFareCheck = finder.castView(view, R.id.adapter_ride_img_checkbox, "field 'mFareCheck'");
    }

    @Override
    public void unbind(T target) {
        target.mName = null;
        target.mDescription = null;
        target.mFareImg = null;
        target.mFareCheck = null;
    }
}
