package passenger.app;

import android.app.Application;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperParser;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.util.log.Logger;

/**
 * Sets up the helpers that the screens, services and the REST client read, and the server to talk to.
 */
public class PassengerApplication extends Application {

    public static PassengerApplication INSTANCE;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;

        HelperResource.init(this);
        HelperParser.init();
        HelperPreference.init(this, HelperParser.get().gson());
        initLogging();
        HelperNotification.init(this);
        HelperGoogleAnalytics.init(this);

        // The hidden preferences keep the chosen server; without one the production server is used.
        initApi(HelperPreference.get().getString("pref_server_name", YaxiOld.URL_PROD));
    }

    /**
     * Points every request at the given server, which must end with "/".
     */
    public void initApi(String server) {
        YaxiOld.BASE_URL = server;
        YaxiOld.setSpreedlyKey(getString(R.string.spreedly_environment_key));
    }

    /**
     * Turns the Logger on or off from the hidden logging preference.
     */
    public void initLogging() {
        Logger.init(HelperPreference.get().getBoolean("hidden_pref_logging", false));
    }
}
