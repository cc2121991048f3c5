/*
 * Wraps a blocking trip-status lookup through YaxiOld in an RxJava Observable. Callers set the
 * trip with withParams and then subscribe to observable(). The trip field is read only when a
 * subscriber attaches, so a later withParams call changes what a not-yet-subscribed Observable
 * will query.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionTripStatus;
import passenger.logic.model.ModelTrip;

import rx.Observable;

public class ActionTripStatusImpl implements ActionTripStatus
{
    private ModelTrip trip;

    public ActionTripStatusImpl()
    {

    }

    public ActionTripStatusImpl withParams(ModelTrip trip)
    {
        this.trip = trip;
        return this;
    }

    @Override public Observable<ModelTrip> observable()
    {
        // Each subscription sends a fresh request on the subscribing thread and emits one trip
        // followed by completion, or the caught exception as an error.
        return Observable.create(subscriber ->{
            try {
                ModelTrip response = YaxiOld.getTripStatus(trip);
                subscriber.onNext(response);
                subscriber.onCompleted();
            } catch (Exception err) {
                err.printStackTrace();
                subscriber.onError(err);
            }
        });
    }
}
