/*
 * Keeps one tracker, made by init, through which screen views and click events are sent; get()
 * returns that instance after a null check, so init must run before get and before any send.
 * Screens are sent under their enum constant name, and events under the category and action stored
 * in each Event constant.
 */
package passenger.app.helper;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import passenger.util.validation.Preconditions;

/**
 * Sends screen views and click events to the app's analytics tracker. get() before init fails its
 * null check.
 */
public class HelperGoogleAnalytics {

    private static final String TRACKING_ID = "UA-00000000-1";

    /**
     * Set only by init; each later init call replaces the instance and its tracker.
     */
    private static HelperGoogleAnalytics INSTANCE;

    /**
     * Assigned in init right after the instance is built; the constructor leaves it null.
     */
    private Tracker mTracker;

    /**
     * Screens are reported by constant name. DO_NOT_TRACK marks a screen that is never reported.
     */
    public enum Screen {
        DO_NOT_TRACK,
        SCREEN_ADD_PAYMENTS_CREDIT_CARD,
        SCREEN_ADD_PAYMENTS_ON_BOARDING,
        SCREEN_ADD_PAYMENTS_PAYPAL,
        SCREEN_DRIVER_ARRIVED,
        SCREEN_FIXED_PRICE,
        SCREEN_FREE_RIDES,
        SCREEN_HOME_MENU,
        SCREEN_MISSING_GMS,
        SCREEN_PAYMENTS,
        SCREEN_PAYMENTS_EMPTY,
        SCREEN_PAYMENT_METHODS,
        SCREEN_PICKUP,
        SCREEN_PROFILE,
        SCREEN_RANGE_CORRECTION,
        SCREEN_RATE_DRIVER,
        SCREEN_REDEEM_CODE,
        SCREEN_RIDE_TYPES,
        SCREEN_RIDING_IN_PROGRESS,
        SCREEN_SELF_SERVICE,
        SCREEN_SIGNUP_DIGITS,
        SCREEN_SOCIAL_LOGIN,
        SCREEN_SPLASH,
        SCREEN_WAITING_FOR_DRIVER
    }

    /**
     * Each event is sent with its category and action.
     */
    public enum Event {
        CLICK_ONBOARD_HIDDEN("onboarding", "hidden_preferences"),
        CLICK_PICKUP_LOCATION("pickup", "my_location"),
        CLICK_PICKUP_PAYMENT_METHOD("pickup", "payment_method"),
        CLICK_PICKUP_RIDE_TYPE("pickup", "ride_type"),
        CLICK_DOWNLOAD_GMS("missing_gms", "download_gms"),
        SCREEN_CLICK_LOGIN_DIGITS("signup", "login_digits"),
        CLICK_TERMS_AND_CONDITIONS("signup", "terms_and_conditions");

        /**
         * Used as the hit's category and action in event(); for example, CLICK_PICKUP_RIDE_TYPE
         * goes out with category pickup and action ride_type.
         */
        private final String category;
        private final String action;

        Event(String category, String action) {
            this.category = category;
            this.action = action;
        }
    }

    private HelperGoogleAnalytics() {
        //hidden constructor
    }

    /**
     * Returns the instance from the latest init.
     */
    public static HelperGoogleAnalytics get() {
        Preconditions.checkNotNull(INSTANCE, "HelperGoogleAnalytics");
        return INSTANCE;
    }

    public static HelperGoogleAnalytics init(Context context) {
        INSTANCE = new HelperGoogleAnalytics();
        INSTANCE.mTracker = GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID);
        return INSTANCE;
    }

    /**
     * The name is set on the tracker before the send so the view hit carries it; for example,
     * SCREEN_PICKUP is reported as "SCREEN_PICKUP".
     */
    public void screen(Screen screen) {
        if (screen != Screen.DO_NOT_TRACK) {
            mTracker.setScreenName(screen.name());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * Unlike screen(), this has no filter, so every Event is sent.
     */
    public void event(Event event) {
        mTracker.send(new HitBuilders.EventBuilder(event.category, event.action).build());
    }
}
