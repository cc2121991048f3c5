/*
 * Finishes a trip with the passenger's rating. withParams stores the trip and rating, and each
 * subscription sends them in a blocking call, then emits the server's Boolean once or passes the
 * exception to onError.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionFinishTrip;
import passenger.logic.model.ModelTrip;

import rx.Observable;

public class ActionFinishTripImpl implements ActionFinishTrip {
    private ModelTrip trip;
    private int rating;

    public ActionFinishTripImpl() {
    }

    /**
     * A rating of 5 also sets the favourite flag; any other value, such as 4, sends the flag as
     * false.
     */
    public ActionFinishTripImpl withParams(ModelTrip trip, int rating) {
        this.trip = trip;
        this.rating = rating;
        return this;
    }

    @Override
    public Observable<Boolean> observable() {
        return Observable.create(subscriber -> {
            try {
                // Five stars make the driver a favourite, as the rating screen tells the passenger.
                Boolean result = YaxiOld.finishTrip(trip, rating, rating == 5);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
