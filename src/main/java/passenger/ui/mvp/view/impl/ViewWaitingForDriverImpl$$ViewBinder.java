/*
 * Looks up each bound view of a ViewWaitingForDriverImpl in the given source and stores it in the
 * matching field, then clears those fields on unbind. The fragment reads these fields only between
 * bind and unbind. After unbind it treats a null mEta as a sign that its view is gone.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;
import passenger.ui.view.BezierView;

public class ViewWaitingForDriverImpl$$ViewBinder<T extends ViewWaitingForDriverImpl> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through the finder with the same source. findRequiredView fails with a
   * message naming the field when the id is absent. castView fails the same way when the view has
   * another type, so a layout mismatch shows up at bind time and not as a later null dereference.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.waiting_map_container, "field 'mMapContainer'");
    target.mMapContainer = (ViewGroup) finder.castView(view, R.id.waiting_map_container, "field 'mMapContainer'");
    view = finder.findRequiredView(source, R.id.waiting_for_driver_eta, "field 'mEta'");
    target.mEta = (TextView) finder.castView(view, R.id.waiting_for_driver_eta, "field 'mEta'");
    view = finder.findRequiredView(source, R.id.waiting_for_driver_image, "field 'mDriverPicture'");
    target.mDriverPicture = (ImageView) finder.castView(view, R.id.waiting_for_driver_image, "field 'mDriverPicture'");
    view = finder.findRequiredView(source, R.id.waiting_for_driver_origin_address, "field 'mPickupAddress'");
    target.mPickupAddress = (TextView) finder.castView(view, R.id.waiting_for_driver_origin_address, "field 'mPickupAddress'");
    view = finder.findRequiredView(source, R.id.waiting_for_driver_plate, "field 'mPlates'");
    target.mPlates = (TextView) finder.castView(view, R.id.waiting_for_driver_plate, "field 'mPlates'");
    view = finder.findRequiredView(source, R.id.waiting_for_driver_model, "field 'mCarModel'");
    target.mCarModel = (TextView) finder.castView(view, R.id.waiting_for_driver_model, "field 'mCarModel'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
    target.mToolBar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.waiting_for_driver_destination_address, "field 'mDestinationAddress'");
    target.mDestinationAddress = (TextView) finder.castView(view, R.id.waiting_for_driver_destination_address, "field 'mDestinationAddress'");
    view = finder.findRequiredView(source, R.id.waiting_for_driver_price, "field 'mTripPrice'");
    target.mTripPrice = (TextView) finder.castView(view, R.id.waiting_for_driver_price, "field 'mTripPrice'");
    // mFixedPriceButton is declared as a plain View, so unlike the other fields it is stored
    // without a cast.
    view = finder.findRequiredView(source, R.id.waiting_for_driver_destination_button, "field 'mFixedPriceButton'");
    target.mFixedPriceButton = view;
    view = finder.findRequiredView(source, R.id.waiting_for_driver_bezier, "field 'bezierView'");
    target.bezierView = (BezierView) finder.castView(view, R.id.waiting_for_driver_bezier, "field 'bezierView'");
  }

  /**
   * Nulls every field that bind set, so the fragment holds no view references after its view is
   * torn down. The fragment's delayed line drawing and its layout listener check mEta for null to
   * detect this state.
   */
  @Override public void unbind(T target) {
    target.mMapContainer = null;
    target.mEta = null;
    target.mDriverPicture = null;
    target.mPickupAddress = null;
    target.mPlates = null;
    target.mCarModel = null;
    target.mToolBar = null;
    target.mDestinationAddress = null;
    target.mTripPrice = null;
    target.mFixedPriceButton = null;
    target.bezierView = null;
  }
}
