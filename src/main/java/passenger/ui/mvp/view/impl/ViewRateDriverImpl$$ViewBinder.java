/*
 * Connects the eleven views of the driver-rating screen to the matching fields of a
 * ViewRateDriverImpl, and later releases them. bind looks up each layout id in source through the
 * finder. Each lookup is required, so an absent view is reported with the quoted field name. The
 * found view is then checked against the field's type. unbind sets every field that bind filled
 * back to null, so the target no longer references those views.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;

public class ViewRateDriverImpl$$ViewBinder<T extends ViewRateDriverImpl> implements ButterKnife.ViewBinder<T> {
  /**
   * A single local view is reused for every lookup. The lookup and cast are paired per id, so each
   * field is filled from its own id only.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rate_driver_image, "field 'driverPhoto'");
    target.driverPhoto = (ImageView) finder.castView(view, R.id.rate_driver_image, "field 'driverPhoto'");
    view = finder.findRequiredView(source, R.id.rate_driver_image_overlay, "field 'driverOverlay'");
    target.driverOverlay = (ImageView) finder.castView(view, R.id.rate_driver_image_overlay, "field 'driverOverlay'");
    view = finder.findRequiredView(source, R.id.rate_driver_name, "field 'mDriverName'");
    target.mDriverName = (TextView) finder.castView(view, R.id.rate_driver_name, "field 'mDriverName'");
    view = finder.findRequiredView(source, R.id.rate_favorite_message, "field 'mRateText'");
    target.mRateText = (TextView) finder.castView(view, R.id.rate_favorite_message, "field 'mRateText'");
    view = finder.findRequiredView(source, R.id.rate_rating_bar, "field 'mRatingBar'");
    target.mRatingBar = (RatingBar) finder.castView(view, R.id.rate_rating_bar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.rate_finish_trip, "field 'mFinish'");
    target.mFinish = (Button) finder.castView(view, R.id.rate_finish_trip, "field 'mFinish'");
    view = finder.findRequiredView(source, R.id.rate_btn_complain, "field 'mRateComplain'");
    // mRateComplain and mAmountLabel are declared as plain View, so they are stored without the
    // cast step.
    target.mRateComplain = view;
    view = finder.findRequiredView(source, R.id.rate_card_number, "field 'mCardNumber'");
    target.mCardNumber = (TextView) finder.castView(view, R.id.rate_card_number, "field 'mCardNumber'");
    view = finder.findRequiredView(source, R.id.rate_card_image, "field 'mCardImage'");
    target.mCardImage = (ImageView) finder.castView(view, R.id.rate_card_image, "field 'mCardImage'");
    view = finder.findRequiredView(source, R.id.rate_trip_amount, "field 'mTotalAmount'");
    target.mTotalAmount = (TextView) finder.castView(view, R.id.rate_trip_amount, "field 'mTotalAmount'");
    view = finder.findRequiredView(source, R.id.rate_total_amount_label, "field 'mAmountLabel'");
    target.mAmountLabel = view;
  }

  /**
   * Must clear exactly the fields bind assigns; a field added to bind but left out here would keep
   * its view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.driverPhoto = null;
    target.driverOverlay = null;
    target.mDriverName = null;
    target.mRateText = null;
    target.mRatingBar = null;
    target.mFinish = null;
    target.mRateComplain = null;
    target.mCardNumber = null;
    target.mCardImage = null;
    target.mTotalAmount = null;
    target.mAmountLabel = null;
  }
}
