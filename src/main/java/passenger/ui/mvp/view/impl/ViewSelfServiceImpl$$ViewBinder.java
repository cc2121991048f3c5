/*
 * Fills the self-service fragment's view fields from a layout source by resource id, and clears
 * them again on unbind. Each view is looked up with findRequiredView, which in ButterKnife fails
 * with the given field description if the id is absent from the source. Fields typed as plain View
 * are assigned directly, and typed fields go through castView. The bind and unbind methods both
 * touch the same twelve fields, so a field added to one must be added to the other.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

public class ViewSelfServiceImpl$$ViewBinder<T extends passenger.ui.mvp.view.impl.ViewSelfServiceImpl> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses the same source, so every id here must exist in the layout that the target
   * inflates, or binding stops at the first missing one.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // mClose is declared as a plain View on the target, so no castView step is needed.
    view = finder.findRequiredView(source, R.id.self_service_cancel, "field 'mClose'");
    target.mClose = view;
    view = finder.findRequiredView(source, R.id.self_service_origin_address, "field 'mOriginAddress'");
    // castView converts the found view to the field's declared type, which here is a TextView, and
    // reports the field name if the layout holds a different widget.
    target.mOriginAddress = finder.castView(view, R.id.self_service_origin_address, "field 'mOriginAddress'");
    view = finder.findRequiredView(source, R.id.self_service_payment, "field 'mPayment'");
    target.mPayment = finder.castView(view, R.id.self_service_payment, "field 'mPayment'");
    view = finder.findRequiredView(source, R.id.self_service_ride_type, "field 'mRideType'");
    target.mRideType = finder.castView(view, R.id.self_service_ride_type, "field 'mRideType'");
    view = finder.findRequiredView(source, R.id.self_service_destination_address, "field 'mFixedPriceAddress'");
    target.mFixedPriceAddress = finder.castView(view, R.id.self_service_destination_address, "field 'mFixedPriceAddress'");
    view = finder.findRequiredView(source, R.id.self_service_destination_price, "field 'mFixedPricePrice'");
    target.mFixedPricePrice = finder.castView(view, R.id.self_service_destination_price, "field 'mFixedPricePrice'");
    view = finder.findRequiredView(source, R.id.self_service_retry, "field 'mRetry'");
    target.mRetry = view;
    view = finder.findRequiredView(source, R.id.self_service_destination_holder, "field 'mFixedPriceHolder'");
    target.mFixedPriceHolder = view;
    view = finder.findRequiredView(source, R.id.trip_self_service_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.trip_self_service_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.self_service_bezier, "field 'bezierView'");
    target.bezierView = finder.castView(view, R.id.self_service_bezier, "field 'bezierView'");
    view = finder.findRequiredView(source, R.id.self_service_current_position, "field 'mCurrentPosition'");
    target.mCurrentPosition = view;
    view = finder.findRequiredView(source, R.id.self_service_root, "field 'viewRoot'");
    target.viewRoot = view;
  }

  /**
   * Setting every field to null drops the target's references to the views, and callbacks that run
   * afterward must check for null, as the layout observer does with mCurrentPosition.
   */
  @Override public void unbind(T target) {
    target.mClose = null;
    target.mOriginAddress = null;
    target.mPayment = null;
    target.mRideType = null;
    target.mFixedPriceAddress = null;
    target.mFixedPricePrice = null;
    target.mRetry = null;
    target.mFixedPriceHolder = null;
    target.mProgress = null;
    target.bezierView = null;
    target.mCurrentPosition = null;
    target.viewRoot = null;
  }
}
