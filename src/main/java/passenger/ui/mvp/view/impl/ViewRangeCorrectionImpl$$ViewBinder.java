/*
 * Finds the four range-correction views by resource id and stores them in
 * ViewRangeCorrectionImpl's fields, casting the pin view and the two text views to their declared
 * types. unbind nulls those fields again.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dpizarro.pinview.library.PinView;

import passenger.R;

public class ViewRangeCorrectionImpl$$ViewBinder<T extends ViewRangeCorrectionImpl> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.range_correction_pin, "field 'mPin'");
        target.mPin = finder.castView(view, R.id.range_correction_pin, "field 'mPin'");
        view = finder.findRequiredView(source, R.id.range_correction_range_number_description, "field 'mRangeDescription'");
        target.mRangeDescription = finder.castView(view, R.id.range_correction_range_number_description, "field 'mRangeDescription'");
        view = finder.findRequiredView(source, R.id.range_correction_street, "field 'mStreet'");
        target.mStreet = finder.castView(view, R.id.range_correction_street, "field 'mStreet'");
        view = finder.findRequiredView(source, R.id.range_correction_close, "field 'mClose'");
        // mClose is a plain View, so no cast is needed.
        target.mClose = view;
    }

    /**
     * Clears every reference that bind set.
     */
    @Override public void unbind(T target) {
        target.mPin = null;
        target.mRangeDescription = null;
        target.mStreet = null;
        target.mClose = null;
    }
}
