/*
 * Binds the fourteen layout views of the pickup-search screen into the fields of a
 * ViewPickupSearchImpl target, then clears them again. bind finds each view by its resource id
 * inside source through the ButterKnife Finder, and casts it wherever the field type is narrower
 * than View. unbind sets those same fields back to null. bind must run before the target touches
 * any of these fields, and after unbind the target holds no references into the view tree.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.grantland.widget.AutofitTextView;

import passenger.R;
import passenger.ui.view.BezierView;
import passenger.ui.view.CircularProgressBar;
import passenger.ui.view.ViewWithHole;

/**
 * The type bound lets one binder fill the package-private fields of ViewPickupSearchImpl and of
 * any subclass of it.
 */
public class ViewPickupSearchImpl$$ViewBinder<T extends ViewPickupSearchImpl> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from source, so every view listed here must exist
   * in the inflated layout; the quoted field text is what ButterKnife reports in that error or
   * when a cast fails.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pickup_search_ride_type, "field 'mRideType'");
    target.mRideType = (TextView) finder.castView(view, R.id.pickup_search_ride_type, "field 'mRideType'");
    view = finder.findRequiredView(source, R.id.pickup_search_origin_address, "field 'mPickupAddress'");
    target.mPickupAddress = (AutofitTextView) finder.castView(view, R.id.pickup_search_origin_address, "field 'mPickupAddress'");
    view = finder.findRequiredView(source, R.id.pickup_search_payment, "field 'mPayment'");
    target.mPayment = (TextView) finder.castView(view, R.id.pickup_search_payment, "field 'mPayment'");
    view = finder.findRequiredView(source, R.id.pickup_map_container, "field 'mMapContainer'");
    target.mMapContainer = (ViewGroup) finder.castView(view, R.id.pickup_map_container, "field 'mMapContainer'");
    view = finder.findRequiredView(source, R.id.trip_pickup_search_progress, "field 'mProgress'");
    target.mProgress = (CircularProgressBar) finder.castView(view, R.id.trip_pickup_search_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.pickup_search_cancel, "field 'mCancel'");
    // mCancel, mFixedPriceHolder, rootView, mCurrentPosition and mGoingTo are declared as plain
    // View, so the found view is assigned without castView.
    target.mCancel = view;
    view = finder.findRequiredView(source, R.id.pickup_search_view_hole, "field 'mViewHole'");
    target.mViewHole = (ViewWithHole) finder.castView(view, R.id.pickup_search_view_hole, "field 'mViewHole'");
    view = finder.findRequiredView(source, R.id.pickup_search_destination_address, "field 'mFixedPriceAddress'");
    target.mFixedPriceAddress = (AutofitTextView) finder.castView(view, R.id.pickup_search_destination_address, "field 'mFixedPriceAddress'");
    view = finder.findRequiredView(source, R.id.pickup_search_destination_price, "field 'mFixedPricePrice'");
    target.mFixedPricePrice = (TextView) finder.castView(view, R.id.pickup_search_destination_price, "field 'mFixedPricePrice'");
    view = finder.findRequiredView(source, R.id.pickup_search_destination_holder, "field 'mFixedPriceHolder'");
    target.mFixedPriceHolder = view;
    view = finder.findRequiredView(source, R.id.searchig_bezier, "field 'bezierView'");
    target.bezierView = (BezierView) finder.castView(view, R.id.searchig_bezier, "field 'bezierView'");
    view = finder.findRequiredView(source, R.id.pickup_search_root, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.pickup_search_current_location, "field 'mCurrentPosition'");
    target.mCurrentPosition = view;
    view = finder.findRequiredView(source, R.id.pickup_search_going_to, "field 'mGoingTo'");
    target.mGoingTo = view;
  }

  /**
   * Clears exactly the fields bind set, in the same order; a field added to bind needs a matching
   * line here or the target keeps a stale view after unbinding.
   */
  @Override public void unbind(T target) {
    target.mRideType = null;
    target.mPickupAddress = null;
    target.mPayment = null;
    target.mMapContainer = null;
    target.mProgress = null;
    target.mCancel = null;
    target.mViewHole = null;
    target.mFixedPriceAddress = null;
    target.mFixedPricePrice = null;
    target.mFixedPriceHolder = null;
    target.bezierView = null;
    target.rootView = null;
    target.mCurrentPosition = null;
    target.mGoingTo = null;
  }
}
