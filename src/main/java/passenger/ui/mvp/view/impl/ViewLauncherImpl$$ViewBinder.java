/*
 * Finds the drawer layout and navigation view by id, casts them to their field types and stores
 * them on the target; unbind sets both fields back to null. A missing id fails in findRequiredView
 * with the quoted field name.
 */
package passenger.ui.mvp.view.impl;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

public class ViewLauncherImpl$$ViewBinder<T extends ViewLauncherImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view = finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawer'");
    target.mDrawer = finder.<DrawerLayout>castView(view, R.id.drawer_layout, "field 'mDrawer'");
    View view1 = finder.findRequiredView(source, R.id.nvView, "field 'nvView'");
    target.nvView = finder.<NavigationView>castView(view1, R.id.nvView, "field 'nvView'");
  }

  @Override public void unbind(T target) {
    target.mDrawer = null;
    target.nvView = null;
  }
}
