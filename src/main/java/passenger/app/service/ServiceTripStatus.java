/*
 * Polls the server for the current trip while the service runs, publishing each result on the
 * logic bus and showing a notification when the trip's status changes. A Handler posts
 * RunnableStatus, which starts an asynchronous fetch; the success or error callback then posts the
 * next run after mTime. So there is one self-rescheduling chain. An EventPoll from the bus either
 * restarts that chain at once or stops it. mSubscription (the request in flight) and currentStatus
 * are shared between the service and its runnable.
 */
package passenger.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import passenger.app.helper.HelperError;
import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperTrip;
import passenger.bus.Bus;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventPoll;
import passenger.bus.logic.event.EventTripStatus;
import passenger.logic.action.impl.ActionTripStatusImpl;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.util.UtilRx;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServiceTripStatus extends Service {

  /**
   * Created while the service is constructed on the main thread, so every RunnableStatus run and
   * every reschedule happens on that thread.
   */
  private final Handler mHandler = new Handler();
  private HelperPreference helperPreference;
  private RunnableStatus mRunnableStatus;
  /**
   * Milliseconds between the end of one fetch and the start of the next; 20000 gives a 20 s gap.
   */
  private int mTime;
  private Bus mBus;
  private Subscription mSubscription;
  private HelperError mHelperError;
  private Subscription mBusPolling;
  /**
   * Starts null, so the first fetched trip with a non-null status counts as a change and triggers
   * a notification.
   */
  private ModelTripStatus currentStatus;

  @Override
  @Nullable
  public IBinder onBind(Intent intent) {
    // No binding is offered; the service only runs as a started service.
    return null;
  }

  @Override
  public void onCreate() {

    super.onCreate();

    helperPreference = HelperPreference.get();
    // The first fetch also waits this long after creation.
    mTime = 20000;

    mBus = BusLogic.get();
    mHelperError = HelperError.get();
    mRunnableStatus = new RunnableStatus();

    startTripStatus();

    //subscribe to polling on/off events
    mBusPolling = mBus
      .observable(EventPoll.class)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(eventPoll -> onPolling(eventPoll));
  }

  /**
   * Called on the main thread because of observeOn, so it shares the Handler's thread with the
   * runnable.
   */
  final void onPolling(EventPoll eventPoll) {

    Logger.d("Polling On/off: " + eventPoll.pollingOn);
    if (eventPoll.pollingOn) {
      // Drops the pending delayed run before posting an immediate one, so turning polling on twice
      // does not start a second chain.
      mHandler.removeCallbacks(mRunnableStatus);
      mHandler.post(mRunnableStatus);
    } else {
      stopTripStatus();
    }
  }

  private void startTripStatus() {
    mHandler.postDelayed(mRunnableStatus, mTime);
  }

  private void stopTripStatus() {
    // A request still in flight is dropped too, so its result can't schedule the next fetch.
    mHandler.removeCallbacks(mRunnableStatus);
    UtilRx.unsubscribe(mSubscription);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // After the system kills the process, it restarts the service, and onCreate schedules polling
    // again.
    return START_STICKY;
  }

  @Override
  public void onDestroy() {
    // stopping the trip status polling and any request in flight
    stopTripStatus();
    UtilRx.unsubscribe(mBusPolling);
    super.onDestroy();
  }

  class RunnableStatus implements Runnable {

    @Override
    public void run() {

      /**
       * fetch current status
       */
      UtilRx.unsubscribe(mSubscription);
      // Results arrive on the main thread, where the screens read the trip and polling is
      // turned off.
      mSubscription = new ActionTripStatusImpl()
        .withParams(HelperTrip.get().getTrip())
        .observable()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
          trip -> onSuccess(trip),
          throwable -> onError(throwable));
    }

    final void onSuccess(ModelTrip trip) {

      // Compared with !=, so tripStatusTime is stamped and a notification shown only when the
      // status differs from the last one seen.
      if (trip.status != currentStatus) {
        currentStatus = trip.status;
        trip.tripStatusTime = System.currentTimeMillis();
        HelperNotification.get().showNotification(trip.status);
      }

      HelperTrip.get().setTrip(trip);
      // The trip is also persisted under the key "current_trip1".
      helperPreference.saveObject("current_trip1", trip);
      mBus.post(new EventTripStatus(trip));

      // Rescheduling only after a result keeps requests from overlapping: a fetch taking 3 s gives
      // about 23 s between request starts.
      mHandler.postDelayed(mRunnableStatus, mTime);
    }

    final void onError(Throwable throwable) {

      // Errors are only logged; the chain continues, so a failed fetch is simply retried after
      // mTime.
      Logger.d(mHelperError.map(throwable).body);

      // rescheduling the trip status fetch time
      mHandler.postDelayed(mRunnableStatus, mTime);
    }
  }
}
