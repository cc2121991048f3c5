/*
 * Hosts a WebView for adding a PayPal account. The page stays empty until the presenter calls
 * setupWebView with a URL. That URL then loads with JavaScript enabled, under a client that checks
 * each navigation. When a navigation URL contains the callback path, the presenter's getPaypal is
 * called instead of loading that URL, and onSuccess closes the screen.
 */
package passenger.ui.mvp.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterAddPaypal;
import passenger.ui.mvp.presenter.impl.PresenterAddPaypalImpl;
import passenger.ui.mvp.view.ViewAddPaypal;

public class ViewAddPaypalImpl extends MvpViewBaseActivity<PresenterAddPaypal> implements ViewAddPaypal {

   @Bind(R.id.toolbar)
   Toolbar mToolbar;
   @Bind(R.id.webview_paypal)
   WebView mWebView;

   @Override
   public int getLayoutResourceId() {
      return R.layout.view_add_paypal;
   }

   @Override
   public PresenterAddPaypal getPresenterInstance() {
      return new PresenterAddPaypalImpl();
   }

   @Override
   public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
      return HelperGoogleAnalytics.Screen.SCREEN_ADD_PAYMENTS_PAYPAL;
   }

   @Override
   protected void onPostCreate(@Nullable Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      setupToolbar(mToolbar, R.string.add_paypal_account);
   }

   private void setupWeb(String url) {
      mWebView.getSettings().setJavaScriptEnabled(true);
      mWebView.setWebViewClient(new MyWebViewClient());
      mWebView.loadUrl(url);
   }

   @Override
   public void setupWebView(String redirectUrl) {
      setupWeb(redirectUrl);
   }

   @Override
   public void onSuccess() {
      finish();
   }

   private class MyWebViewClient extends WebViewClient {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         boolean result = false;
         // Returning true stops the WebView from loading the callback URL, while any other URL
         // returns false and loads in the WebView as usual. The match is a substring test, so the
         // path can appear anywhere in the URL.
         if (url.contains("2/payments/paypal_callback")) {
            mPresenter.getPaypal();
            result = true;
         }
         return result;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
      }
   }
}
