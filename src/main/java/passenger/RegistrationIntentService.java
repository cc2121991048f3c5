package passenger;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import passenger.app.helper.HelperPreference;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.model.ModelPassenger;
import passenger.util.log.Logger;

/**
 * Gets this install's push token, stores it as pref device_id and, once a passenger is signed in,
 * sends it to the backend. Started by every activity; runs off the main thread.
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Project number of the push sender the token is issued for.
     */
    private static final String SENDER_ID = "000000000000";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            HelperPreference preference = HelperPreference.get();
            preference.save("device_id", token);
            ModelPassenger passenger = preference.getObject("passenger", ModelPassenger.class);
            if (passenger != null) {
                Logger.d("Push token stored: " + YaxiOld.sendGcmToken(passenger.passengerId, token));
            }
        } catch (Exception ex) {
            Logger.e("Push token registration failed", ex);
        }
    }
}
