/*
 * Lets the user choose a new payment method from two tappable views. Tapping the credit card view
 * opens ViewAddCreditCardImpl directly. The PayPal view first asks for confirmation in a dialog
 * and, on OK, asks the presenter for a PayPal token. showPaypal, which opens ViewAddPaypalImpl,
 * and onCardSuccess, which closes this screen, are the callbacks the presenter can use.
 */
package passenger.ui.mvp.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterAddPaymentMethod;
import passenger.ui.mvp.presenter.impl.PresenterAddPaymentMethodImpl;
import passenger.ui.mvp.view.ViewAddPaymentMethod;

public class ViewAddPaymentMethodImpl extends MvpViewBaseActivity<PresenterAddPaymentMethod> implements ViewAddPaymentMethod {

   @Bind(R.id.toolbar)
   Toolbar mToolbar;
   @Bind(R.id.add_payment_credit_card)
   View mCreditCard;
   @Bind(R.id.add_payment_paypal)
   View mPaypal;

   @Override
   public int getLayoutResourceId() {
      return R.layout.view_add_payment_method;
   }

   @Override
   public PresenterAddPaymentMethod getPresenterInstance() {
      return new PresenterAddPaymentMethodImpl();
   }

   @Override
   public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
      // This screen is left out of analytics, while the card and PayPal screens it leads to report
      // their own screens.
      return HelperGoogleAnalytics.Screen.DO_NOT_TRACK;
   }

   @Override
   protected void onPostCreate(@Nullable Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      setupToolbar(mToolbar, R.string.new_payment_method_title);
      mCreditCard.setOnClickListener(view -> addNewCreditcard());
      mPaypal.setOnClickListener(view -> launchPaypal());
   }

   private void launchPaypal() {
      // Cancel has no listener, so it only dismisses the dialog and no token is requested.
      new AlertDialog.Builder(this).setTitle(R.string.add_paypal_account).setMessage(R.string.paypal_message).setPositiveButton(android.R.string.ok,
         (dialog, which) -> mPresenter.getPaypalToken()).setNegativeButton(android.R.string.cancel, null).create().show();
   }

   private void addNewCreditcard() {
      startActivity(new Intent(getApplicationContext(), ViewAddCreditCardImpl.class));
   }

   @Override
   public void onCardSuccess() {
      finish();
   }

   @Override
   public void showPaypal() {
      startActivity(new Intent(getApplicationContext(), ViewAddPaypalImpl.class));
   }
}
