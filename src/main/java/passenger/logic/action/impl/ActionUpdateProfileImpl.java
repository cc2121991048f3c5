/*
 * Sends a passenger profile update through YaxiOld as a one-shot RxJava Observable that emits the
 * Boolean result. withParams stores all four values on the instance and returns it, so the call
 * can be chained into observable(). The fields are read when a subscriber attaches, not when the
 * Observable is built.
 */
package passenger.logic.action.impl;

import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.ActionUpdateProfile;

import rx.Observable;

public class ActionUpdateProfileImpl implements ActionUpdateProfile
{
    private String passengerId;
    private String name;
    private String email;
    private String phoneNumber;

    public ActionUpdateProfileImpl()
    {

    }

    public ActionUpdateProfileImpl withParams(String passengerId, String name, String email,
                                              String phoneNumber)
    {
        this.passengerId = passengerId;
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
        return this;
    }

    @Override public Observable<Boolean> observable()
    {
        // Any exception from the request is printed and passed to onError, so subscribers see
        // either one value followed by completion or a single error.
        return Observable.create(subscriber ->{
            try {
                subscriber.onNext(YaxiOld.updatePassengerProfile(passengerId, name, email, phoneNumber));
                subscriber.onCompleted();
            } catch (Exception ex) {
                ex.printStackTrace();
                subscriber.onError(ex);
            }
        });
    }
}
