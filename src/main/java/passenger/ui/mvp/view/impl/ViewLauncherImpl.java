/*
 * Main activity with a navigation drawer and a content area whose fragment the presenter chooses.
 * setupDrawer locks the drawer closed, sends menu and header clicks back to the presenter and sets
 * the header background. The display methods fill in the header name and picture, or swap the
 * fragment in R.id.content. headerLayout is assigned in setupDrawer, so the header methods depend
 * on it having run first. displayTrip can also start the trip status service and a log window
 * service.
 */
package passenger.ui.mvp.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.helpshift.support.Support;
import com.squareup.picasso.Picasso;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperPreference;
import passenger.app.service.ServiceLogcatWindow;
import passenger.app.service.ServiceTripStatus;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterLauncher;
import passenger.ui.mvp.presenter.impl.PresenterLauncherImpl;
import passenger.ui.mvp.view.ViewLauncher;
import passenger.ui.view.CircleTransform;

public class ViewLauncherImpl extends MvpViewBaseActivity<PresenterLauncher> implements
        ViewLauncher {

    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawer;

    @Bind(R.id.nvView)
    NavigationView nvView;

    private View headerLayout;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_launcher;
    }

    @Override
    public PresenterLauncher getPresenterInstance() {
        // hasLocationPermission is inherited from the base activity and read when the presenter is
        // created.
        return new PresenterLauncherImpl(hasLocationPermission);
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.DO_NOT_TRACK;
    }

    @Override
    public void setupDrawer() {
        // While locked closed, a swipe cannot open the drawer; openDrawer still opens it from
        // code.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        nvView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        mPresenter.selectDrawerItem(menuItem);
                        // Returning true shows the tapped item as selected in the navigation view.
                        return true;
                    }
                });

        // The header is at index 0; the name and picture methods find their views inside it.
        headerLayout = nvView.getHeaderView(0);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfile();
            }
        });
        blurDefaultBackground();
    }

    private void showProfile() {
        mPresenter.onHeaderClick();
    }

    @Override
    public void showProfileView() {
        mDrawer.closeDrawers();

        startActivity(new Intent(getApplicationContext(), ViewProfileImpl.class));
    }

    @Override
    public void displayProfilePicture(final String url) {
        // Picasso loads the URL asynchronously, applies CircleTransform, and sets the result on
        // the header image once it arrives.
        Picasso.with(this.getApplicationContext()).load(url)
                .transform(new CircleTransform())
                .into((ImageView) headerLayout.findViewById(R.id.profile_header_image));
    }

    /**
     * Sets a fixed drawable as the header background.
     */
    private void blurDefaultBackground() {
        ((ImageView)headerLayout.findViewById(R.id.profile_header_background)).setImageResource(R.drawable.blur_default);
    }

    @Override
    public void displayDefaultProfilePicture() {
        ((ImageView) headerLayout.findViewById(R.id.profile_header_image)).
                setImageResource(R.drawable.profileplaceholder);
    }

    @Override
    public void showSplash() {
        // Unlike displaySignup, this does not finish the launcher, so it stays under the splash
        // screen.
        startActivity(new Intent(getApplicationContext(), ViewSplashImpl.class));
    }

    @Override
    public void displaySignup() {
        redirect(ViewSocialSignUpImpl.class);
    }

    @Override
    public void displayHome() {
        displayFragment(new ViewPickupImpl());
    }

    @Override
    public void displayUserName(final String name) {
        ((TextView) headerLayout.findViewById(R.id.profile_header_username)).setText(name);
    }

    @Override
    public void displayTrip(final MvpViewBaseFragment fragment) {
        displayFragment(fragment);
        // The service starts only for a non-null fragment that is not the rating, pickup or cancel
        // screen. For example, a ViewPickupImpl replaces the content but starts no service. A null
        // fragment changes nothing here, but the log window check still runs.
        if (fragment != null &&
                (!(fragment instanceof ViewRateDriverImpl) &&
                        !(fragment instanceof ViewPickupImpl) &&
                        !(fragment instanceof ViewTripCancelImpl))) {
            startService(new Intent(getApplicationContext(), ServiceTripStatus.class));
        }
        showLogcatWindowIfNeed();
    }

    private void displayFragment(final MvpViewBaseFragment fragment) {
        // A null fragment leaves the current content in place. replace removes whatever fragment
        // is in R.id.content, and commit applies the change asynchronously.
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        }
    }

    private void showLogcatWindowIfNeed() {
        final HelperPreference pref = HelperPreference.get();
        // Both hidden flags must be true, and each counts as false when it is unset.
        if (pref.getBoolean("hidden_pref_logging", false) &&
                pref.getBoolean("hidden_pref_show_logging_window", false)) {
            startService(new Intent(getApplicationContext(), ServiceLogcatWindow.class));
        }
    }

    private void redirect(final Class<? extends Activity> activity) {
        startActivity(new Intent(this, activity));
        // Finishing takes the launcher off the back stack, so pressing back on the sign-up screen
        // does not return here.
        finish();
    }

    @Override
    public void openDrawer() {
        // This activity reports DO_NOT_TRACK, so opening the menu is logged here as a screen of
        // its own.
        HelperGoogleAnalytics.get().screen(HelperGoogleAnalytics.Screen.SCREEN_HOME_MENU);
        mDrawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void displayMenuActivity(final Class<?> clazz) {
        // The drawer is closed first, so it is shut when the user comes back from the started
        // activity.
        mDrawer.closeDrawers();
        startActivity(new Intent(getApplicationContext(), clazz));
    }

    @Override
    public void displayHelpShift() {
        mDrawer.closeDrawers();
        Support.showFAQs(this);
    }

    @Override
    public void closeDrawer() {
        mDrawer.closeDrawers();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; the default back handling runs only when the drawer is
        // closed.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }
}
