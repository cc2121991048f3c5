/*
 * Hosts the payments screen: a toolbar with an up arrow, a floating button that opens the
 * add-payment screen, and a content area that the presenter fills. The presenter chooses between
 * displayEmptyPayments and displayPaymentMethods, each of which swaps a different fragment into
 * the content container. It can also call showSnackMessage to show a long snackbar message.
 */
package passenger.ui.mvp.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterPayments;
import passenger.ui.mvp.presenter.impl.PresenterPaymentsImpl;
import passenger.ui.mvp.view.ViewPayments;

public class ViewPaymentsImpl
  extends MvpViewBaseActivity<PresenterPayments>
  implements ViewPayments {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.payments_add)
    FloatingActionButton mAddButton;
    @Bind(R.id.payment_menu_coordinatorLayout)
    CoordinatorLayout mCoordinatorLayout;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_payments;
    }

    @Override
    public PresenterPayments getPresenterInstance() {
        return new PresenterPaymentsImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_PAYMENTS;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        // Shows the up arrow. This class does not override onOptionsItemSelected, so handling that
        // tap is left to the parent classes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.payment_methods_title);
        mAddButton.setOnClickListener(v -> addPaymentMethod());
    }

    private void addPaymentMethod() {
        startActivity(new Intent(getApplicationContext(), ViewAddPaymentMethodImpl.class));
    }

    @Override
    public void displayEmptyPayments() {
        // replace removes whatever fragment is already in the content container, so switching
        // between the empty view and the balance view never stacks them. No back stack entry is
        // added, so pressing back does not undo the swap.
        getFragmentManager().beginTransaction().replace(R.id.content, new ViewEmptyPaymentsImpl()).commit();
    }

    @Override
    public void displayPaymentMethods() {
        // Uses the platform fragment manager, the same one as the empty view, so both fragment
        // classes must be platform fragments.
        getFragmentManager().beginTransaction().replace(R.id.content, new ViewBalanceImpl()).commit();
    }

    @Override
    public void showSnackMessage() {
        // Same message and duration as on the payment methods screen, anchored here to this
        // layout's coordinator.
        Snackbar snackbar = Snackbar
          .make(mCoordinatorLayout, R.string.pay_negative_balance_info,
            Snackbar.LENGTH_LONG);

        snackbar.show(); // Don’t forget to show!
    }
}
