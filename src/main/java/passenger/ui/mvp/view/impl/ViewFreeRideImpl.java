/*
 * Activity for the free-ride screen, which shows the user's promo code and offers to share it or
 * redeem another. The presenter fills in the code through displayUserPromoCode and hands over a
 * finished share Intent through displayShareScreen. Tapping the code text and choosing the share
 * menu item both ask the presenter for the share text. The promo button opens the redeem-code
 * screen directly. Listeners and the toolbar are set up in onPostCreate, once the bound views
 * exist.
 */
package passenger.ui.mvp.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterFreeRide;
import passenger.ui.mvp.presenter.impl.PresenterFreeRideImpl;
import passenger.ui.mvp.view.ViewFreeRide;

public class ViewFreeRideImpl extends MvpViewBaseActivity<PresenterFreeRide> implements
        ViewFreeRide {

    @Bind(R.id.free_ride_promo_code)
    TextView mPromoCode;

    @Bind(R.id.free_ride_promo_code_button)
    View mPromoCodeButton;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_free_ride;
    }

    @Override
    public PresenterFreeRide getPresenterInstance() {
        return new PresenterFreeRideImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_FREE_RIDES;
    }

    @Override
    protected void onPostCreate(@Nullable final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mPromoCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                launchPromoCode();
            }
        });
        mPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mPresenter.getShareText();
            }
        });

        // This must come first, because the next two lines configure the bar it installs.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.free_ride_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Share is handled here and returns true; any other item goes to the base class, and its
        // result is returned.
        boolean retVal = true;
        switch (item.getItemId()) {
            case R.id.menu_share:
                mPresenter.getShareText();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    private void launchPromoCode() {
        // Opens the redeem-code screen directly, without going through the presenter.
        startActivity(new Intent(getApplicationContext(), ViewRedeemCodeImpl.class));
    }

    @Override
    public void displayUserPromoCode(String promoCode) {
        mPromoCode.setText(promoCode);
    }

    @Override
    public void displayShareScreen(final Intent shareIntent) {
        // Starts the intent exactly as the presenter built it.
        startActivity(shareIntent);
    }
}
