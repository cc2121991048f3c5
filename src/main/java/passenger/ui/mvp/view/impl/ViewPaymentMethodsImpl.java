/*
 * Shows the payment methods screen with a close menu item and an add button that opens the
 * add-payment screen. onPostCreate runs setupToolbar, which uses the bound toolbar and add view,
 * so those fields must be set by then. The presenter created in getPresenterInstance can call
 * showSnackMessage to show a long snackbar, anchored in the coordinator layout, that explains the
 * negative balance.
 */
package passenger.ui.mvp.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterPaymentMethods;
import passenger.ui.mvp.presenter.impl.PresenterPaymentMethodsImpl;
import passenger.ui.mvp.view.ViewPaymentMethods;

public class ViewPaymentMethodsImpl
  extends MvpViewBaseActivity<PresenterPaymentMethods>
  implements ViewPaymentMethods {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.payment_method_add) View mAddPayment;
    @Bind(R.id.payment_coordinatorLayout) CoordinatorLayout mCoordinatorLayout;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_payment_methods;
    }

    @Override
    public PresenterPaymentMethods getPresenterInstance() {
        return new PresenterPaymentMethodsImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_PAYMENT_METHODS;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupToolbar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close, menu);
        // Returning true makes the inflated close item show in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the close item reports itself handled. Only the default branch
        // replaces this with the parent's answer, so any other item, such as home, is left to
        // super.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_close:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Besides the toolbar, this also wires the add-payment click; calling it a second time just
     * replaces that listener.
     */
    void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.view_payment_methods);

        mAddPayment.setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), ViewAddPaymentMethodImpl.class)));
    }

    @Override
    public void showSnackMessage() {
        // Anchoring to the coordinator layout lets the snackbar interact with that layout's other
        // children, for example by being swiped away.
        Snackbar snackbar = Snackbar
          .make(mCoordinatorLayout, R.string.pay_negative_balance_info,
            Snackbar.LENGTH_LONG);

        snackbar.show(); // Don’t forget to show!
    }
}
