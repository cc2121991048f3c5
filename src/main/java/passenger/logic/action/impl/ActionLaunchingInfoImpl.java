/*
 * Wraps one YaxiOld.getLaunchingInfo lookup for a passenger and map position in an RxJava
 * Observable. Callers store the inputs with withParams and then subscribe to observable(). The
 * result arrives as a single onNext followed by onCompleted, and any exception is printed and
 * passed to onError.
 */
package passenger.logic.action.impl;

import com.google.android.gms.maps.model.LatLng;

import passenger.data.net.yaxi.dto.LaunchingInfo;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionLaunchingInfo;
import passenger.logic.model.ModelPassenger;
import passenger.util.validation.Preconditions;

import rx.Observable;

public class ActionLaunchingInfoImpl implements ActionLaunchingInfo {
    private ModelPassenger mPassenger;
    private LatLng latLng;

    public ActionLaunchingInfoImpl() {
    }

    public ActionLaunchingInfoImpl withParams(ModelPassenger passenger, LatLng latLng) {
        // Only latLng is checked here; passenger is stored as given.
        Preconditions.checkArgument(latLng, "PassengerLatlng");
        this.mPassenger = passenger;
        this.latLng = latLng;
        return this;
    }

    @Override
    public Observable<LaunchingInfo> observable() {
        // Observable.create defers the work, so the fields are read only when a subscriber
        // attaches. Each subscription repeats the lookup with whatever withParams last stored.
        return Observable.create(subscriber -> {
            try {
                LaunchingInfo info = YaxiOld.getLaunchingInfo(mPassenger, latLng);
                subscriber.onNext(info);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
