/*
 * Registers a passenger through YaxiOld.registerPassengerDigits. It combines the passenger,
 * service provider and credentials stored by withParams with a device id that is read from
 * preferences at subscription time. The result is emitted once as a ModelPassenger, and exceptions
 * go to onError without being printed.
 */
package passenger.logic.action.impl;

import passenger.app.helper.HelperPreference;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionRegisterPassengerDigits;
import passenger.logic.model.ModelPassenger;
import passenger.util.validation.Preconditions;

import rx.Observable;

public class ActionRegisterPassengerDigitsImpl implements ActionRegisterPassengerDigits {
    private ModelPassenger passenger;
    private HelperPreference mHelperPreference;
    private String serviceProvider;
    private String credentialsAuthorization;

    /**
     * The preference helper is fetched at construction, but the device id itself is read later,
     * inside observable().
     */
    public ActionRegisterPassengerDigitsImpl() {
        mHelperPreference = HelperPreference.get();
    }

    public ActionRegisterPassengerDigitsImpl withParams(ModelPassenger passenger, String serviceProvider, String credentialsAuthorization) {
        Preconditions.checkArgument(passenger, "Passenger");
        this.passenger = passenger;
        this.credentialsAuthorization = credentialsAuthorization;
        this.serviceProvider = serviceProvider;
        return this;
    }

    @Override
    public Observable<ModelPassenger> observable() {
        return Observable.create(subscriber -> {
            try {
                // A missing device_id entry yields an empty string rather than null.
                String deviceId = mHelperPreference.getString("device_id", "");
                // This check is repeated here because observable() can be subscribed without
                // withParams having run, which leaves passenger null.
                Preconditions.checkArgument(passenger, "Passenger");
                ModelPassenger result = YaxiOld.registerPassengerDigits(passenger, deviceId, serviceProvider, credentialsAuthorization);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                subscriber.onError(ex);
            }
        });
    }
}
