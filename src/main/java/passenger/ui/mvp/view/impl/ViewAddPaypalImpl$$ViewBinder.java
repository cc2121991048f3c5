/*
 * Assigns the toolbar and the PayPal WebView, found by id in the source and cast to their field
 * types, to a ViewAddPaypalImpl; unbind sets both fields back to null.
 */
package passenger.ui.mvp.view.impl;

import android.view.View;

import butterknife.ButterKnife;

import passenger.R;

public class ViewAddPaypalImpl$$ViewBinder<T extends passenger.ui.mvp.view.impl.ViewAddPaypalImpl> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.webview_paypal, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webview_paypal, "field 'mWebView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mWebView = null;
  }
}
