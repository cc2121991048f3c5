/*
 * Looks up the riding-in-progress screen's views by resource id under the given source and stores
 * each one in the matching field of the target fragment. unbind sets those same fields back to
 * null. The fragment's late callbacks test mFixedPriceButton for null to tell whether the views
 * have been released. bind therefore has to run before the fragment reads any bound field.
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

public class ViewRidingInProgressImpl$$ViewBinder<T extends ViewRidingInProgressImpl> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView and castView pair finds one required view and casts it to the field's
   * type. The quoted text names the field in ButterKnife's error when the id is absent from the
   * source or the view has a different type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.riding_progress_container, "field 'mMapContainer'");
    target.mMapContainer = finder.castView(view, R.id.riding_progress_container, "field 'mMapContainer'");
    view = finder.findRequiredView(source, R.id.riding_progress_image, "field 'mDriverPicture'");
    target.mDriverPicture = finder.castView(view, R.id.riding_progress_image, "field 'mDriverPicture'");
    view = finder.findRequiredView(source, R.id.riding_progress_plate, "field 'mPlates'");
    target.mPlates = finder.castView(view, R.id.riding_progress_plate, "field 'mPlates'");
    view = finder.findRequiredView(source, R.id.riding_progress_model, "field 'mCarModel'");
    target.mCarModel = finder.castView(view, R.id.riding_progress_model, "field 'mCarModel'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.toolbar, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.riding_progress_destination_address, "field 'mDestinationAddress'");
    target.mDestinationAddress = finder.castView(view, R.id.riding_progress_destination_address, "field 'mDestinationAddress'");
    view = finder.findRequiredView(source, R.id.riding_progress_destination_price, "field 'mTripPrice'");
    target.mTripPrice = finder.castView(view, R.id.riding_progress_destination_price, "field 'mTripPrice'");
    view = finder.findRequiredView(source, R.id.riding_in_progress_destination_button, "field 'mFixedPriceButton'");
    target.mFixedPriceButton = finder.castView(view, R.id.riding_in_progress_destination_button, "field 'mFixedPriceButton'");
    // viewRoot is declared as a plain View, so the found view is assigned directly without a cast.
    view = finder.findRequiredView(source, R.id.riding_root, "field 'viewRoot'");
    target.viewRoot = view;
    view = finder.findRequiredView(source, R.id.riding_bezier, "field 'bezierView'");
    target.bezierView = finder.castView(view, R.id.riding_bezier, "field 'bezierView'");
  }

  /**
   * Every field assigned in bind is nulled here, so the fragment keeps no views after release and
   * later null checks on them see the screen as gone.
   */
  @Override public void unbind(T target) {
    target.mMapContainer = null;
    target.mDriverPicture = null;
    target.mPlates = null;
    target.mCarModel = null;
    target.mToolBar = null;
    target.mDestinationAddress = null;
    target.mTripPrice = null;
    target.mFixedPriceButton = null;
    target.viewRoot = null;
    target.bezierView = null;
  }
}
