/*
 * Lets the user either add a payment card now or put it off. Adding a card opens the add-payment
 * screen, posts a login event on the logic bus and closes this screen. Skipping, and the back
 * button, both save show_splash as false, restart the launcher as the root of a fresh task and
 * close this screen. None of these paths calls the presenter.
 */
package passenger.ui.mvp.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperPreference;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventLogin;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterOnboardingPayment;
import passenger.ui.mvp.presenter.impl.PresenterOnboardingPaymentImpl;
import passenger.ui.mvp.view.ViewOnboardingPayment;

public class ViewOnboardingPaymentImpl
  extends MvpViewBaseActivity<PresenterOnboardingPayment>
  implements ViewOnboardingPayment {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.on_boarding_add_card)
    View mAddCard;
    @Bind(R.id.on_boarding_add_card_later)
    View mAddCardLater;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_on_boarding_payments;
    }

    @Override
    public PresenterOnboardingPayment getPresenterInstance() {
        return new PresenterOnboardingPaymentImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_ADD_PAYMENTS_ON_BOARDING;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The listeners are set once per creation, and each view leads to exactly one of the two
        // exits below.
        mAddCard.setOnClickListener(v -> launchPayments());
        mAddCardLater.setOnClickListener(v -> setupMainScreen());

        setSupportActionBar(mToolbar);

        getSupportActionBar().setTitle(R.string.on_boarding_title);
    }

    private void setupMainScreen() {
        // The flag is saved before leaving, so it is already stored when the next screen starts.
        HelperPreference.get().save("show_splash", false);
        // CLEAR_TASK together with NEW_TASK clears the existing task, so the launcher becomes its
        // root and back cannot return to onboarding.
        startActivity(
          new Intent(getApplicationContext(), ViewLauncherImpl.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    private void launchPayments() {
        startActivity(new Intent(getApplicationContext(), ViewAddPaymentMethodImpl.class));
        // The login event is posted only on the add-card path; the skip path posts nothing.
        BusLogic.get().post(new EventLogin());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is handled like the skip choice instead of simply closing the activity, so the user
        // ends up on the launcher.
        setupMainScreen();
    }
}
