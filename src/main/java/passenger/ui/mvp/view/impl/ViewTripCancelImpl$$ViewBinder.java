/*
 * Wires the trip-cancel fragment's view fields to its layout and clears them again. bind finds
 * each id in source through the finder, which reports a failure when a required view is absent. It
 * casts the five typed fields and gives the three plain View fields the found view unchanged.
 * unbind sets all eight fields back to null so the fragment stops holding the views.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;

public class ViewTripCancelImpl$$ViewBinder<T extends ViewTripCancelImpl>
                implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the target field, so a missing or wrongly typed view is
        // reported against that field.
        view = finder.findRequiredView(source, R.id.trip_cancel_amount, "field 'mCancelAmount'");
        target.mCancelAmount = finder.castView(view, R.id.trip_cancel_amount, "field 'mCancelAmount'");
        view = finder.findRequiredView(source, R.id.trip_cancel_card_number, "field 'mCardNumber'");
        target.mCardNumber = finder.castView(view, R.id.trip_cancel_card_number, "field 'mCardNumber'");
        view = finder.findRequiredView(source, R.id.trip_cancel_card_image, "field 'mCardImage'");
        target.mCardImage = finder.castView(view, R.id.trip_cancel_card_image, "field 'mCardImage'");
        view = finder.findRequiredView(source, R.id.trip_cancel_title, "field 'mCancelTitle'");
        target.mCancelTitle = finder.castView(view, R.id.trip_cancel_title, "field 'mCancelTitle'");
        view = finder.findRequiredView(source, R.id.trip_cancel_message, "field 'mCancelMessage'");
        target.mCancelMessage = finder.castView(view, R.id.trip_cancel_message, "field 'mCancelMessage'");
        view = finder.findRequiredView(source, R.id.trip_cancel_ok, "field 'mOkButton'");
        // mOkButton, mAmountLabel and mComplain are declared as View, so no cast is needed for
        // them.
        target.mOkButton = view;
        view = finder.findRequiredView(source, R.id.trip_cancel_total_amount_label, "field 'mAmountLabel'");
        target.mAmountLabel = view;
        view = finder.findRequiredView(source, R.id.trip_cancel_complain, "field 'mComplain'");
        target.mComplain = view;
    }

    @Override public void unbind(T target) {
        target.mCancelAmount = null;
        target.mCardNumber = null;
        target.mCardImage = null;
        target.mCancelTitle = null;
        target.mCancelMessage = null;
        target.mOkButton = null;
        target.mAmountLabel = null;
        target.mComplain = null;
    }
}
