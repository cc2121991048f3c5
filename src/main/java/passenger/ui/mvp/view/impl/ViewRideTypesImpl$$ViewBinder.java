/*
 * Binds the toolbar and ride-type list of a ViewRideTypesImpl by id, requiring and casting each,
 * and unbind nulls both.
 */
package passenger.ui.mvp.view.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import passenger.R;

public class ViewRideTypesImpl$$ViewBinder<T extends ViewRideTypesImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ride_type_list, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.ride_type_list, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.listView = null;
  }
}
