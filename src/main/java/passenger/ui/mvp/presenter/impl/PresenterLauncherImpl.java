/*
 * Drives the launcher screen: the navigation drawer with its user header and menu, and the choice
 * of the first screen to show. On create it sets up the drawer and header, listens for login if no
 * passenger is stored, and picks a screen: the splash without location permission, home when there
 * is no active stored trip, and otherwise a fragment for the trip's stage. Events from the logic
 * bus arrive on the main thread. A menu event opens the drawer, and a pickup-view event marks
 * permission as granted and reruns the screen choice after a delay. A login event makes the next
 * attach with permission reload the passenger and refresh the header and home.
 */
package passenger.ui.mvp.presenter.impl;

import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import passenger.R;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.app.helper.HelperTrip;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventLogin;
import passenger.bus.logic.event.EventShowMenu;
import passenger.bus.logic.event.EventShowPickupView;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterLauncher;
import passenger.ui.mvp.view.ViewLauncher;
import passenger.ui.mvp.view.impl.ViewDriverPickupImpl;
import passenger.ui.mvp.view.impl.ViewFreeRideImpl;
import passenger.ui.mvp.view.impl.ViewPaymentsImpl;
import passenger.ui.mvp.view.impl.ViewPickupImpl;
import passenger.ui.mvp.view.impl.ViewPickupSearchImpl;
import passenger.ui.mvp.view.impl.ViewRateDriverImpl;
import passenger.ui.mvp.view.impl.ViewRidingInProgressImpl;
import passenger.ui.mvp.view.impl.ViewTripCancelImpl;
import passenger.ui.mvp.view.impl.ViewWaitingForDriverImpl;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PresenterLauncherImpl extends MvpPresenterBase<ViewLauncher> implements PresenterLauncher {
    /**
     * Passenger read from preferences under "passenger"; null means no one is logged in, which
     * sends payments, free rides and header taps to the login screen instead.
     */
    private ModelPassenger mPassenger;
    private HelperPreference mHelperPrefs;

    private Subscription subscriptionPickupView;
    private Subscription subscriptionPickupLogin;
    /**
     * Set by onLogin and used once by the next onAttach that runs with location permission, which
     * clears it again.
     */
    private boolean shouldUpdatePickup;
    /**
     * Set from the constructor and switched to true by onPickupView; it decides between
     * splash-only and the trip or home flow.
     */
    public boolean hasLocationPermissions;
    private Subscription subscriptionMenu;

    public PresenterLauncherImpl(boolean hasLocationPermissions) {
        this.hasLocationPermissions = hasLocationPermissions;
        mHelperPrefs = HelperPreference.get();
        mPassenger = mHelperPrefs.getObject("passenger", ModelPassenger.class);
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // The menu subscription is made on every attach and ended in onPause, so the drawer only
        // opens from the bus between the two.
        subscriptionMenu = BusLogic.get().observable(EventShowMenu.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMenuClick);

        if (!hasLocationPermissions) {
            // Dropping any earlier subscription first keeps a single pickup-view listener when
            // attach runs more than once before permission arrives.
            UtilRx.unsubscribe(subscriptionPickupView);
            subscriptionPickupView = BusLogic.get().observable(EventShowPickupView.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onPickupView);
        } else {
            // Example: the user logs in while a passenger was null, so onLogin sets the flag; on
            // the next attach with permission, the passenger is reread, the header redrawn, home
            // shown, and the flag cleared so this happens once.
            if (hasLocationPermissions && shouldUpdatePickup) {
                shouldUpdatePickup = false;
                mPassenger = mHelperPrefs.getObject("passenger", ModelPassenger.class); // update passenger data after login/signup
                setupUser();
                getView().displayHome();
            }
        }
    }

    final void onPickupView(EventShowPickupView eventShowPickupView) {
        hasLocationPermissions = true;
        // The screen choice reruns 1000 ms later on the looper of the calling thread, which is the
        // main thread since the event is observed there.
        new Handler().postDelayed(this::setupView, 1000);
    }

    @Override
    public void onPause() {
        UtilRx.unsubscribe(subscriptionMenu);
    }

    @Override
    public void onCreate(ViewLauncher view) {
        super.onCreate(view);
        getView().setupDrawer();
        setupUser();
        // The login listener exists only while no passenger was stored at creation and is ended on
        // detach.
        if (mPassenger == null) {
            subscriptionPickupLogin = BusLogic.get().observable(EventLogin.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onLogin);
        }
        // Runs after setupUser so the header is filled before a splash, home or trip screen is
        // shown.
        setupView();
    }

    private void setupUser() {
        // Without a passenger the header shows the login/signup title string instead of a name.
        getView().displayUserName(mPassenger == null ? HelperResource.get().getString(R.string.login_signup_title) : mPassenger.name);
        // The default picture is used both when no one is logged in and when the passenger has an
        // empty or null image URL.
        if (mPassenger != null && !TextUtils.isEmpty(mPassenger.imageUrl)) {
            getView().displayProfilePicture(mPassenger.imageUrl);
        } else {
            getView().displayDefaultProfilePicture();
        }
    }

    final void onLogin(EventLogin eventLogin) {
        shouldUpdatePickup = true;
    }

    final void setupView() {
        if (!hasLocationPermissions) {
            getView().showSplash();
        } else {
            // The stored trip under "current_trip1" decides whether an unfinished ride is resumed.
            ModelTrip trip = mHelperPrefs.getObject("current_trip1", ModelTrip.class);
            // A missing trip, a null status, NO_TRIP or SELF_SERVICE all count as no active ride
            // and lead to home.
            if (trip == null || trip.status == null || trip.status == ModelTripStatus.NO_TRIP || trip.status == ModelTripStatus.SELF_SERVICE) {
                // The flag defaults to true when unset; a stored false skips the splash once and
                // is reset to true, so the following start shows it again. Home is displayed in
                // both cases.
                if (mHelperPrefs.getBoolean("show_splash", true)) {
                    getView().showSplash();
                } else {
                    mHelperPrefs.save("show_splash", true);
                }
                getView().displayHome();
            } else {
                getTripStatus(trip);
            }
        }
    }

    final void onMenuClick(EventShowMenu showMenu) {
        // Bus events can arrive while the view is detached, so the drawer is only opened when a
        // view is attached.
        if (isViewAttached()) {
            getView().openDrawer();
        }
    }

    private void getTripStatus(ModelTrip trip) {
        MvpViewBaseFragment fragment = null;
        // The trip helper gets a fresh read of the stored trip, while the switch uses the status
        // of the trip passed in.
        HelperTrip.get().setTrip(mHelperPrefs.getObject("current_trip1", ModelTrip.class));
        // Each trip stage maps to its screen, for example CAB_ON_WAY and CAB_IS_ARRIVING both show
        // the waiting-for-driver view, and RATE_DRIVER and BILL_SUMMARY both show driver rating.
        switch (trip.status) {
            case SEARCHING_CAB:
            case CAB_CONFIRMED:
                fragment = new ViewPickupSearchImpl();
                break;
            case CAB_ON_WAY:
            case CAB_IS_ARRIVING:
                fragment = new ViewWaitingForDriverImpl();
                break;
            case PICKUP:
                fragment = new ViewDriverPickupImpl();
                break;
            case DROP_OFF:
            case TRAVELING:
                fragment = new ViewRidingInProgressImpl();
                break;
            case RATE_DRIVER:
            case BILL_SUMMARY:
                fragment = new ViewRateDriverImpl();
                break;
            case CANCELLED_TRIP:
                fragment = new ViewTripCancelImpl();
                break;
            default:
                // clear trip in case no trip case
                mHelperPrefs.saveObject("current_trip1", null);
                // Any status not listed above clears the stored trip and falls back to the pickup
                // view.
                fragment = new ViewPickupImpl();
                break;
        }
        getView().displayTrip(fragment);
    }

    @Override
    public void onDettach() {
        super.onDettach();
        // The menu subscription is not ended here because onPause already ends it.
        UtilRx.unsubscribe(subscriptionPickupView, subscriptionPickupLogin);
    }

    @Override
    public void selectDrawerItem(MenuItem menuItem) {
        // The drawer closes before any routing, also for items that do nothing.
        getView().closeDrawer();
        // Payments and free rides require a logged-in passenger and show login otherwise; help
        // opens for everyone; other items are ignored.
        switch (menuItem.getItemId()) {
            case R.id.menu_payments:
                if (mPassenger == null) {
                    getView().showLogin();
                } else {
                    getView().displayMenuActivity(ViewPaymentsImpl.class);
                }
                break;
            case R.id.menu_free_rides:
                if (mPassenger == null) {
                    getView().showLogin();
                } else {
                    getView().displayMenuActivity(ViewFreeRideImpl.class);
                }
                break;
            case R.id.menu_help:
                getView().displayHelpShift();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderClick() {
        // A header tap opens the profile for a logged-in passenger and login otherwise.
        if (mPassenger == null) {
            getView().showLogin();
        } else {
            getView().showProfileView();
        }
    }
}
