/*
 * Wraps a blocking cancellation call in an Observable. withParams stores the trip id and reason,
 * and each subscription calls the server on the subscribing thread, then emits its Boolean once or
 * passes the exception to onError.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionCancelBooking;

import rx.Observable;

public class ActionCancelBookingImpl implements ActionCancelBooking {
    private String tripId;
    private String reason;

    public ActionCancelBookingImpl() {
    }

    /**
     * Call this before subscribing; the fields are read only when the request runs.
     */
    public ActionCancelBookingImpl withParams(String tripId, String reason) {
        this.tripId = tripId;
        this.reason = reason;
        return this;
    }

    @Override
    public Observable<Boolean> observable() {
        // Every subscription sends the cancellation again.
        return Observable.create(subscriber -> {
            try {
                Boolean result = YaxiOld.cancelBooking(tripId, reason);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
