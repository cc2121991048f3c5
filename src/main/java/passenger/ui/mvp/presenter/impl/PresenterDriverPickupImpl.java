/*
 * Drives the screen shown while a driver heads to the passenger. It tracks the trip stored in
 * HelperTrip, listens for trip status events on the bus and sends each status to a view action.
 * While pickup is in progress it only moves the taxi marker. Once the trip is travelling, billed
 * or cancelled, it stops listening and hands over to the next screen. A Handler reposts a runnable
 * every 6 seconds to refresh the waiting time, counted from the trip's status time. The bus
 * subscription opens in onAttach and is dropped in onPause, in onDettach or on leaving pickup,
 * while the cancel request lives until onDettach.
 */
package passenger.ui.mvp.presenter.impl;

import android.content.res.Resources;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.app.helper.HelperTrip;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventTripStatus;
import passenger.logic.action.impl.ActionCancelBookingImpl;
import passenger.logic.model.ModelBottomSheetStandard;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterDriverPickup;
import passenger.ui.mvp.view.ViewDriverPickup;
import passenger.util.UtilRx;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implementation of all logic needed for the driver coming step
 */
public class PresenterDriverPickupImpl extends MvpPresenterBase<ViewDriverPickup> implements PresenterDriverPickup {


    /**
     * Bus subscription for trip status events; it is unsubscribed as soon as the trip leaves the
     * pickup statuses, so later events no longer reach this screen.
     */
    private Subscription mBusTripStatus;
    private Subscription mCancelTrip;
    /**
     * Bound to the looper of the thread that builds the presenter; RunnableTimer reposts itself,
     * so it keeps ticking until onPause removes its callbacks.
     */
    private Handler timer = new Handler();
    private RunnableTimer timerRunnable = new RunnableTimer();
    /**
     * Epoch milliseconds from which the waiting time is counted, read once when the presenter is
     * built.
     */
    private long initTimer = HelperTrip.get().getTrip().tripStatusTime;

    public PresenterDriverPickupImpl() {
        //If the trip has no status time, count from now
        if (initTimer == 0) {
            initTimer = System.currentTimeMillis();
            Logger.d("Timer was 0 in trip");
        }
    }

    @Override
    public void onCreate(ViewDriverPickup view) {
        super.onCreate(view);
        getView().setupInitialValues(HelperTrip.get().getTrip());

        //Launch timer
        timer.post(timerRunnable);
    }

    /**
     * Events arrive on the main thread, as set up in onAttach, so the view calls that follow run
     * there.
     */
    final void onTripStatusChanged(EventTripStatus eventTripStatus) {
        setTripStatusStep(eventTripStatus.trip);
    }

    private void setTripStatusStep(ModelTrip trip) {
        Logger.d("trip status " + trip.status.toString() );
        // CAB_ON_WAY, CAB_IS_ARRIVING and PICKUP keep this screen and only refresh the marker; the
        // other handled statuses leave it, and any unlisted status is only logged.
        switch (trip.status) {
            case CAB_ON_WAY:
            case CAB_IS_ARRIVING:
            case PICKUP:
                processData(trip);
                break;
            case TRAVELING:
                setupNextStep();
                break;
            case BILL_SUMMARY:
            case RATE_DRIVER:
                showRateView();
                break;
            case CANCELLED_TRIP:
                showCanceledTrip();
                break;
            default:
                Logger.d("Error in status " + String.valueOf(trip.status.ordinal()));
        }
    }

    private void showCanceledTrip() {
        stopPolling();
        getView().showCanceledTrip();
    }

    private void stopPolling() {
        UtilRx.unsubscribe(mBusTripStatus);
    }

    private void showRateView() {
        stopPolling();
        getView().showRateDriver();
    }

    /**
     * Stores the current trip under "current_trip1" before switching to the riding screen.
     */
    private void setupNextStep() {
        stopPolling();
        HelperPreference.get().saveObject("current_trip1", HelperTrip.get().getTrip());
        getView().displayRidingFragment();
    }

    private void processData(ModelTrip trip) {
        getView().updateTaxiMarker(trip);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        mBusTripStatus = BusLogic.get().observable(EventTripStatus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onTripStatusChanged(event));
        // Applies the stored status at once, so a trip that is already past pickup changes screen
        // without waiting for a bus event, and stops listening when it does.
        setTripStatusStep(HelperTrip.get().getTrip());

        getView().displayMapData(HelperTrip.get().getTrip());
        timer.post(timerRunnable);
    }

    @Override
    public void onMapReady() {
        getView().displayMapData(HelperTrip.get().getTrip());
    }

    @Override
    public void onCallClick() {
        // Reads the phone number from the stored trip's driver.
        getView().callDriver(HelperTrip.get().getTrip().driver.phone);
    }

    @Override
    public void onCancelClick() {
        // Shows the cancellation dialog with the reason list built from resources.
        getView().displayCancellationMessage(null, getBottomSheetMenuFromResource());
    }
    @Override
    public void cancelTrip(ModelBottomSheetStandard cancelReason) {
        Resources r = HelperResource.get().getResources();
        // Choosing the entry whose text equals the dialog_cancellation_ok string sends nothing; a
        // null reason or any other entry starts the cancel request.
        if (cancelReason == null || !cancelReason.textResource.equalsIgnoreCase(r.getString(R.string.dialog_cancellation_ok))){
            getView().displayLoading();

            // Maps the chosen text, compared without case against each reason string, to the code
            // sent to the server; for example the cancel_reason_time text gives "cancelReason2",
            // and text that matches none gives "unknown".
            String reason = cancelReason == null ? "custom_api_dialog"
                    : cancelReason.textResource.equalsIgnoreCase(r.getString(R.string.cancel_reason_got_taxi)) ? "cancelReason1"
                    : cancelReason.textResource.equalsIgnoreCase(r.getString(R.string.cancel_reason_time)) ? "cancelReason2"
                    : cancelReason.textResource.equalsIgnoreCase(r.getString(R.string.cancel_reason_no_needed)) ? "cancelReason3"
                    : cancelReason.textResource.equalsIgnoreCase(r.getString(R.string.cancel_reason_testing)) ? "cancelReason4"
                    : "unknown";
            mCancelTrip = new ActionCancelBookingImpl()
                    .withParams(HelperTrip.get().getTrip().tripId, cancelReason == null ? "custom_api_dialog" : reason)
                    .observable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> onSuccessCancel(success), error -> onErrorCancel(error));
        }
    }

    private ArrayList<ModelBottomSheetStandard> getBottomSheetMenuFromResource() {
        ArrayList<ModelBottomSheetStandard> menu = new ArrayList<>();
        String[] reasons = HelperResource.get().getResources().getStringArray(R.array.array_cancelation_reasons);
        for (String reason : reasons) {
            ModelBottomSheetStandard item = new ModelBottomSheetStandard();
            item.textResource = reason;
            // Cancellation reasons get drawable id 0; only their text comes from the string array.
            item.drawableResource = 0;
            menu.add(item);
        }
        return menu;
    }

    /**
     * On success the stored trip is cleared and the notification cancelled; the view is told the
     * outcome either way.
     */
    final void onSuccessCancel(Boolean succes) {
        if (succes) {
            HelperPreference.get().saveObject("current_trip1", null);
            HelperNotification.get().cancelNotification();
        }
        getView().displayCancelStep(succes);
    }

    /**
     * Logs the mapped error body and reports the cancel as failed.
     */
    final void onErrorCancel(Throwable error) {
        Logger.d(HelperError.get().map(error).body);
        getView().displayCancelStep(false);
    }

    @Override
    public void onDettach() {
        UtilRx.unsubscribe(mBusTripStatus, mCancelTrip);
        super.onDettach();
    }

    @Override
    public void onPause() {
        // Stops both the bus updates and the timer; onAttach subscribes again and reposts the
        // timer.
        UtilRx.unsubscribe(mBusTripStatus);
        timer.removeCallbacks(timerRunnable);
    }


    /**
     * Puts the elapsed milliseconds into a UTC Calendar and reads only its minute field, plus 1. For
     * example, 90 s elapsed gives minute 1, shown as "2 MIN". The minute field restarts every
     * hour.
     */
    private class RunnableTimer implements Runnable {

        @Override
        public void run() {
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The elapsed time is read as an instant after the epoch in UTC, so no time zone
            // offset shifts the minute field.
            date.setTimeInMillis(System.currentTimeMillis() - initTimer);
            getView().updateWaitingTime((date.get(Calendar.MINUTE) + 1) + " MIN");
            // Schedules the next refresh 6000 ms later, that is every 6 seconds.
            timer.postDelayed(this, 6000);
        }
    }
}
