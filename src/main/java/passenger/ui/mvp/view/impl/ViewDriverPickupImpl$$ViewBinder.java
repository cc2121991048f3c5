/*
 * Looks up six views by resource id in the source and stores each one, cast to its widget type, in
 * the matching field of the target fragment. Each lookup passes a field description so that a
 * failure can name the field. The unbind method sets those same six fields to null so the fragment
 * no longer holds the views.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import passenger.R;

public class ViewDriverPickupImpl$$ViewBinder<T extends ViewDriverPickupImpl> implements ButterKnife.ViewBinder<T> {

  /**
   * Each view is found first and then cast with the same id, so every field gets the view
   * registered under its own id.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
      view = finder.findRequiredView(source, R.id.driver_pickup_map_container, "field 'mMapContainer'");
      target.mMapContainer = (ViewGroup) finder.castView(view, R.id.driver_pickup_map_container, "field 'mMapContainer'");
      view = finder.findRequiredView(source, R.id.driver_pickup_driver_image, "field 'mDriverPicture'");
      target.mDriverPicture = (ImageView) finder.castView(view, R.id.driver_pickup_driver_image, "field 'mDriverPicture'");
      view = finder.findRequiredView(source, R.id.driver_pickup_driver_plate, "field 'mPlates'");
      target.mPlates = (TextView) finder.castView(view, R.id.driver_pickup_driver_plate, "field 'mPlates'");
      view = finder.findRequiredView(source, R.id.driver_pickup_car_model, "field 'mCarModel'");
      target.mCarModel = (TextView) finder.castView(view, R.id.driver_pickup_car_model, "field 'mCarModel'");
      view = finder.findRequiredView(source, R.id.driver_pickup_elapsed_time, "field 'mElapsedTime'");
      target.mElapsedTime = (TextView) finder.castView(view, R.id.driver_pickup_elapsed_time, "field 'mElapsedTime'");
      view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolBar'");
      target.mToolBar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolBar'");
    }

  /**
   * Clears only the fields that bind filled, leaving the rest of the target alone.
   */
  public void unbind(T target) {
      target.mMapContainer = null;
      target.mDriverPicture = null;
      target.mPlates = null;
      target.mCarModel = null;
      target.mElapsedTime = null;
      target.mToolBar = null;
    }

}
