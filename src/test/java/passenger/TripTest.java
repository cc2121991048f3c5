/*
 * End-to-end tests of the trip screens. Each test registers a passenger and books a trip the way
 * the pickup screen does. It can then drive the backend's trip forward with YaxiOld.getTripStatus
 * and store the result under current_trip1. launchController builds the launcher at ZOCALO.
 * runService creates ServiceTripStatus from the intent the app started, and poll lets the
 * service's poll run and waits for the expected stored status. Assertions read the fragment in
 * R.id.content, the stored trip, notification 1, the service start and stop queues, and private
 * fields found by field(). The activities list and the service controller are the shared state
 * that closeAll tears down after each test.
 */
package passenger;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperTrip;
import passenger.app.service.ServiceTripStatus;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventTripStatus;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.impl.ActionRequestPickupImpl;
import passenger.logic.model.ModelAddress;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.ui.mvp.view.impl.ViewDriverPickupImpl;
import passenger.ui.mvp.view.impl.ViewFixedPriceImpl;
import passenger.ui.mvp.view.impl.ViewLauncherImpl;
import passenger.ui.mvp.view.impl.ViewPickupImpl;
import passenger.ui.mvp.view.impl.ViewPickupSearchImpl;
import passenger.ui.mvp.view.impl.ViewRateDriverImpl;
import passenger.ui.mvp.view.impl.ViewRidingInProgressImpl;
import passenger.ui.mvp.view.impl.ViewSelfServiceImpl;
import passenger.ui.mvp.view.impl.ViewTripCancelImpl;
import passenger.ui.mvp.view.impl.ViewWaitingForDriverImpl;
import passenger.util.UtilPayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static passenger.logic.model.ModelTripStatus.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A trip from searching for a car to rating the driver, on the app's trip screens, against the backend
 * stand-in, whose trip moves one step per trip_status poll.
 */
public class TripTest extends AppTest {

    /**
     * Pickup point of book(p) and the device's last known location at every launch.
     */
    private static final LatLng ZOCALO = new LatLng(19.4326, -99.1332);
    /** Toluca: outside the area where the backend's drivers work. */
    private static final LatLng TOLUCA = new LatLng(19.2826, -99.6557);

    /**
     * Holds every launcher controller built by launchController, so closeAll can take each one
     * through pause, stop and destroy.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /**
     * Null until runService builds the service; assertServiceStopped and closeAll destroy it and
     * reset it to null, so the next runService creates a fresh one.
     */
    private ServiceController<ServiceTripStatus> service;

    /**
     * Runs even when a test fails, so no activity or service outlives its test.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    // ** ONE TEST PER JOB ** //

    @Test
    public void searchingFollowsTheTripUntilADriverIsConfirmed() throws Exception {
        // Each test registers with its own phone number, so it has its own passenger and trip at
        // the backend.
        ModelTrip booked = book(register("+525500090001"));
        // Calls were allowed on an earlier trip.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ViewLauncherImpl launcher = launch();
        ViewPickupSearchImpl search = screen(launcher, ViewPickupSearchImpl.class);
        assertEquals("Plaza de la Constitución 1", text(search, R.id.pickup_search_origin_address));
        assertEquals("Taxi", text(search, R.id.pickup_search_ride_type));
        assertEquals("Cash", text(search, R.id.pickup_search_payment));
        // The service is created only after the launcher has started it.
        runService();

        // The first poll keeps SEARCHING_CAB, and it still counts because poll also checks that
        // tripStatusTime changed.
        poll(SEARCHING_CAB);
        assertEquals(booked.tripId, stored().tripId);
        // notification() joins the title and the text with " | ".
        assertEquals("Looking for a driver | Eva, we are looking for a driver near you.", notification());

        poll(CAB_CONFIRMED);
        // CAB_CONFIRMED replaces the search with the waiting screen.
        screen(launcher, ViewWaitingForDriverImpl.class);
        ModelTrip trip = stored();
        assertEquals("Passenger: your driver is on the way | " + trip.driver.name + " is on the way in car "
                + trip.driver.car.carPlate + ".", notification());
        // On the way after confirmed: still one call button.
        poll(CAB_ON_WAY);
        // Moving on to CAB_ON_WAY must not add a second call action to notification 1.
        assertEquals(1, notificationManagerNotification().actions.length);
    }

    @Test
    public void cancellingTheSearchClearsTheTripAndGoesHome() throws Exception {
        ModelTrip booked = book(register("+525500090002"));
        ViewLauncherImpl launcher = launch();
        ViewPickupSearchImpl search = screen(launcher, ViewPickupSearchImpl.class);
        runService();

        // In this dialog the negative button confirms the cancel; the refusal test below shows
        // that the positive one only closes the dialog.
        search.getView().findViewById(R.id.pickup_search_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen(launcher, ViewPickupImpl.class);
        assertEquals("Your ride has been cancelled", ShadowToast.getTextOfLatestToast());
        // Cancelling removes the stored trip and the notification and stops the service.
        assertNull(stored());
        assertNull(notification());
        assertServiceStopped();
        // backendStatus reads the cancellation message the backend built from the reason this
        // screen sent.
        assertEquals("The trip was cancelled (testing).", backendStatus(booked).cancellationMessage.body);
    }

    @Test
    public void waitingShowsTheDriverComingAndTakesADestination() throws Exception {
        ModelTrip trip = tripAt("+525500090003", CAB_CONFIRMED);
        // The suggested destinations that the home screen keeps from launching_info.
        prefs().saveObject("fixed_prices", YaxiOld.getLaunchingInfo(passenger(), ZOCALO).fixedPrices);
        // The fixed prices are saved before the launch, so the destination search finds them.
        ViewLauncherImpl launcher = launch();
        ViewWaitingForDriverImpl waiting = screen(launcher, ViewWaitingForDriverImpl.class);
        runService();
        Toolbar toolbar = waiting.getView().findViewById(R.id.toolbar);
        assertEquals(trip.driver.name + " is on the way", toolbar.getTitle().toString());
        assertEquals(trip.driver.car.carPlate, text(waiting, R.id.waiting_for_driver_plate));
        assertEquals(trip.driver.car.carModel, text(waiting, R.id.waiting_for_driver_model));
        // The ETA label is a number of minutes, a newline, then "min", for example "4\nmin".
        waitFor(() -> text(waiting, R.id.waiting_for_driver_eta).matches("\\d+\nmin"));
        // The taxi marker on the map must sit at the driver's stored position.
        waitForCar(waiting, stored().driver.latLng);

        // Calling needs CALL_PHONE, which this test has not granted, so grantCallAndGetCall
        // answers the permission request.
        toolbar.getMenu().performIdentifierAction(R.id.menu_call_driver, 0);
        assertEquals("tel:" + trip.driver.phone, grantCallAndGetCall(launcher).getDataString());

        poll(CAB_ON_WAY);
        ModelTrip onWay = stored();
        // The poll moved the car, and the marker follows it.
        assertNotEquals(trip.driver.latLng, onWay.driver.latLng);
        waitForCar(waiting, onWay.driver.latLng);
        // The first action of notification 1 is the call button.
        assertEquals("Call driver", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1).actions[0].title.toString());

        // The first of the backend's suggested destinations, in the address search.
        waiting.getView().findViewById(R.id.waiting_for_driver_destination_button).performClick();
        // The destination button starts the address search for result, and the test starts that
        // activity itself with the same intent.
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        ViewFixedPriceImpl places = start(ViewFixedPriceImpl.class, request.intent);
        // Position 1 of the list is taken as the first suggested destination, and click returns
        // that row's ModelFixedPrice.
        ModelFixedPrice place = click(places.findViewById(R.id.fixed_price_list), 1);
        waitFor(places::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        // The launcher gets RESULT_OK with no data intent.
        shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("Paseo de la Reforma 342", text(waiting, R.id.waiting_for_driver_destination_address));
        // The price label includes the currency code.
        assertTrue(text(waiting, R.id.waiting_for_driver_price).contains("MXN"));
        // Waits until the presenter's set_destination subscription has ended.
        waitFor(() -> destinationSent(waiting));
        // The car ends the ride at the destination the backend was given.
        ModelTrip atBackend = backendStatus(trip);
        // Each getTripStatus call takes the backend's trip one step, so this loop walks it to
        // DROP_OFF, where the driver stands at the chosen place.
        while (atBackend.status != DROP_OFF) {
            YaxiOld.getTripStatus(atBackend);
        }
        assertEquals(place.latLng, atBackend.driver.latLng);
    }

    @Test
    public void driverHasArrivedCountsTheWaitCallsAndCancels() throws Exception {
        ModelTrip trip = tripAt("+525500090004", PICKUP);
        // The service noted the driver's arrival 65 s ago (the clock of the device, not the looper's).
        trip.tripStatusTime = System.currentTimeMillis() - 65000;
        // Stored again so the launcher reads the back-dated arrival time.
        prefs().saveObject("current_trip1", trip);
        // On a phone half an hour off the hour from UTC.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ViewLauncherImpl launcher = launch();
        ViewDriverPickupImpl arrived = screen(launcher, ViewDriverPickupImpl.class);
        runService();
        Toolbar toolbar = arrived.getView().findViewById(R.id.toolbar);
        assertEquals(trip.driver.name + " has arrived", toolbar.getTitle().toString());
        assertEquals(trip.driver.car.carPlate, text(arrived, R.id.driver_pickup_driver_plate));
        TextView waited = arrived.getView().findViewById(R.id.driver_pickup_elapsed_time);
        try {
            // Sixty-five seconds since the arrival read as 2 MIN.
            assertEquals("2 MIN", waited.getText().toString());
            // The label is cleared and then, six seconds on, written again with the same minutes,
            // so a timer refreshes it and does not only set it once.
            waited.setText("");
            advance(6000);
            assertEquals("2 MIN", waited.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }

        toolbar.getMenu().performIdentifierAction(R.id.menu_call_driver, 0);
        assertEquals("tel:" + trip.driver.phone, grantCallAndGetCall(launcher).getDataString());

        // The reason at position 1 reaches the backend as cancelReason2, and position 3 in the
        // refusal test as cancelReason4; position 4 there sends nothing.
        cancelWithReason(toolbar, 1);
        screen(launcher, ViewPickupImpl.class);
        assertEquals("Your ride has been cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(stored());
        assertServiceStopped();
        assertEquals("The trip was cancelled (cancelReason2).", backendStatus(trip).cancellationMessage.body);
    }

    @Test
    public void ridingPollsAtOnceStopsOnPauseAndEndsInTheRating() throws Exception {
        tripAt("+525500090005", PICKUP);
        // The controller is kept so the test can pause and resume the launcher.
        ActivityController<ViewLauncherImpl> controller = launchController();
        ViewLauncherImpl launcher = controller.get();
        screen(launcher, ViewDriverPickupImpl.class);
        runService();
        // From PICKUP, one poll brings TRAVELING and the riding screen.
        poll(TRAVELING);
        LatLng car = stored().driver.latLng;
        ViewRidingInProgressImpl riding = screen(launcher, ViewRidingInProgressImpl.class);
        // Polled on attach, without waiting for the clock: still riding, the car further on.
        waitFor(() -> !car.equals(stored().driver.latLng));
        // After that poll, the service queues the next one on its handler.
        waitFor(this::pollQueued);
        assertEquals(TRAVELING, stored().status);
        assertEquals(stored().driver.car.carPlate, text(riding, R.id.riding_progress_plate));
        waitForCar(riding, stored().driver.latLng);
        poll(DROP_OFF);
        assertEquals("You have arrived | Thanks for riding, Eva! We hope to see you again on Passenger.", notification());
        // DROP_OFF keeps the riding screen in place.
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.content) instanceof ViewRidingInProgressImpl);

        // Pausing must take the queued poll off the handler.
        controller.pause();
        waitFor(() -> !pollQueued());
        // Paused again while the poll made on attach waits for its answer: no answer comes, and
        // no poll is queued after it.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            // mSubscription changes when resume starts a new poll, which tells the test that the
            // request is pending.
            Object before = field(service.get(), "mSubscription");
            controller.resume();
            waitFor(() -> field(service.get(), "mSubscription") != before);
            controller.pause();
            // Half a second of wall-clock time passes after the pause before the held answer is
            // released.
            long turnedOff = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > turnedOff);
            io.triggerActions();
            advance(100);
            // The late answer neither queues a poll nor changes the stored DROP_OFF.
            assertFalse(pollQueued());
            assertEquals(DROP_OFF, stored().status);
        } finally {
            // Restores the real schedulers even if an assertion failed.
            RxJavaHooks.reset();
        }
        // Resuming polls again on the real schedulers; the answer after DROP_OFF is the bill,
        // which leads on to the rating.
        controller.resume();
        // Polled again on attach: the bill leads to the rating.
        screen(launcher, ViewRateDriverImpl.class);
        assertEquals(RATE_DRIVER, stored().status);
        assertServiceStopped();
    }

    @Test
    public void ratingTheDriverClosesTheTrip() throws Exception {
        ModelTrip trip = tripAt("+525500090006", BILL_SUMMARY);
        ViewLauncherImpl launcher = launch();
        ViewRateDriverImpl rate = screen(launcher, ViewRateDriverImpl.class);
        // "$ %.2f" gives two decimals, so 35.0 shows as "$ 35.00", with the default locale's
        // decimal mark.
        assertEquals(String.format("$ %.2f", trip.tripAmount), text(rate, R.id.rate_trip_amount));
        assertTrue(trip.tripAmount > 0);
        assertEquals(trip.driver.name, text(rate, R.id.rate_driver_name));
        assertEquals("Cash", text(rate, R.id.rate_card_number));
        View finish = rate.getView().findViewById(R.id.rate_finish_trip);
        // The finish button has no click listener until stars are given.
        assertFalse(finish.hasOnClickListeners());

        RatingBar stars = rate.getView().findViewById(R.id.rate_rating_bar);
        // One star shows the complain button.
        stars.setRating(1);
        assertTrue(finish.hasOnClickListeners());
        View complain = rate.getView().findViewById(R.id.rate_btn_complain);
        assertEquals(View.VISIBLE, complain.getVisibility());
        complain.performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        // The help page is opened with the trip id and the passenger id as query parameters.
        assertEquals(trip.tripId, help.getData().getQueryParameter("currentTrip"));
        assertEquals(trip.passengerId, help.getData().getQueryParameter("passenger_id"));

        stars.setRating(4);
        // Four stars hide the complain button again.
        assertEquals(View.GONE, complain.getVisibility());
        stars.setRating(5);
        // Five stars show the favourite-driver message with the driver's name.
        assertEquals(String.format(app.getString(R.string.rate_favorite_driver_message), trip.driver.name), text(rate, R.id.rate_favorite_message));
        finish.performClick();
        screen(launcher, ViewPickupImpl.class);
        assertNull(stored());
        assertNull(notification());
        // The backend has the trip rated, and five stars made the driver a favourite.
        assertFalse(YaxiOld.finishTrip(trip, 5, false));
        assertTrue(backendStatus(trip).driver.isFavorite);
    }

    @Test
    public void tripCancelledByTheServerShowsTheFeeAndMessage() throws Exception {
        ModelTrip trip = tripAt("+525500090007", CAB_ON_WAY);
        ViewLauncherImpl launcher = launch();
        screen(launcher, ViewWaitingForDriverImpl.class);
        runService();
        // The driver cancels with a fee, through the backend's driver-side request.
        driverCancels(trip, "The driver cancelled the trip.", 35);
        // The next poll reports the cancellation.
        poll(CANCELLED_TRIP);
        ViewTripCancelImpl cancelled = screen(launcher, ViewTripCancelImpl.class);
        assertServiceStopped();
        assertEquals("$ 35.00", text(cancelled, R.id.trip_cancel_amount));
        assertEquals("Trip cancelled", text(cancelled, R.id.trip_cancel_title));
        assertEquals("The driver cancelled the trip.", text(cancelled, R.id.trip_cancel_message));
        assertEquals("Cash", text(cancelled, R.id.trip_cancel_card_number));

        cancelled.getView().findViewById(R.id.trip_cancel_ok).performClick();
        screen(launcher, ViewPickupImpl.class);
        assertNull(stored());
    }

    @Test
    public void selfServiceRetriesOrGivesUp() throws Exception {
        // Booked at TOLUCA, where no driver takes it.
        ModelTrip booked = book(register("+525500090008"), TOLUCA);
        ViewLauncherImpl launcher = launch();
        screen(launcher, ViewPickupSearchImpl.class);
        runService();
        // Two polls, searching and then self-service, end on the self-service screen with the
        // service stopped.
        ViewSelfServiceImpl self = noCarFound(launcher);
        assertServiceStopped();
        assertEquals("Sitio Toluca Centro", stored().selfServiceStations.get(0).name);
        assertEquals("No driver found yet | No driver accepted your request. Open the app to try again.", notification());
        assertEquals("Plaza de la Constitución 1", text(self, R.id.self_service_origin_address));
        assertEquals("Taxi", text(self, R.id.self_service_ride_type));

        self.getView().findViewById(R.id.self_service_retry).performClick();
        screen(launcher, ViewPickupSearchImpl.class);
        ModelTrip retried = stored();
        assertEquals(SEARCHING_CAB, retried.status);
        // A retry books a new trip with new ids, back in SEARCHING_CAB.
        assertNotEquals(booked.tripId, retried.tripId);
        assertNotEquals(booked.customTripId, retried.customTripId);
        // The retry starts the service again, so a new controller is built.
        runService();

        self = noCarFound(launcher);
        // Cancelling from self-service clears the trip and the notification and goes home.
        self.getView().findViewById(R.id.self_service_cancel).performClick();
        screen(launcher, ViewPickupImpl.class);
        assertNull(stored());
        assertNull(notification());
    }

    @Test
    public void notificationTapOpensTheTripScreen() throws Exception {
        ModelTrip trip = tripAt("+525500090009", CAB_IS_ARRIVING);
        ViewLauncherImpl launcher = launch();
        screen(launcher, ViewWaitingForDriverImpl.class);
        runService();
        poll(PICKUP);
        screen(launcher, ViewDriverPickupImpl.class);
        assertEquals("Your driver has arrived | " + trip.driver.name + " is waiting for you.", notification());

        // The notification's PendingIntent keeps the Intent it was made with, and getSavedIntent
        // reads it.
        Intent tap = shadowOf(notificationManagerNotification().contentIntent).getSavedIntent();
        // Everything is closed first, so the launcher started by the tap is the only one running.
        closeAll();
        screen(launch(tap), ViewDriverPickupImpl.class);
    }

    // ** RULES AND ERROR PATHS ** //

    @Test
    public void eachStatusLeadsFromTheSearchToItsScreen() throws Exception {
        ModelTrip trip = tripAt("+525500090010", PICKUP);
        String name = trip.driver.name;
        // Each row holds the status the service reports, the fragment expected to follow it, and
        // the notification text, which is null for PICKUP_ERROR because no notification is shown.
        Object[][] cases = {{PICKUP, ViewDriverPickupImpl.class, "Your driver has arrived | " + name + " is waiting for you."},
                {TRAVELING, ViewRidingInProgressImpl.class, "On your way | You are riding with " + name + ". Have a good trip!"},
                {BILL_SUMMARY, ViewRateDriverImpl.class, "You have arrived | Thanks for riding, Eva! We hope to see you again on Passenger."},
                {PICKUP_ERROR, ViewPickupImpl.class, null}};
        for (Object[] c : cases) {
            // Reset before each round, so every launch begins on the search screen whatever the
            // previous row set.
            trip.status = SEARCHING_CAB;
            prefs().saveObject("current_trip1", trip);
            ViewLauncherImpl launcher = launch();
            screen(launcher, ViewPickupSearchImpl.class);
            // serviceSays performs the service's steps without a running service.
            serviceSays((ModelTripStatus) c[0]);
            assertEquals(c[2], notification());
            screen(launcher, (Class<? extends Fragment>) c[1]);
            // Closed before the next row, so only one launcher reacts to the bus event.
            closeAll();
        }

        // The waiting screen shows the destination and is left at once, before its lines are drawn.
        trip.status = CAB_ON_WAY;
        trip.fixedPrice = new ModelFixedPrice();
        trip.fixedPrice.route = "Paseo de la Reforma 342";
        // Empty fares are enough for the screen to show the route.
        trip.fixedPrice.fares = new SparseArray<>();
        prefs().saveObject("current_trip1", trip);
        ViewLauncherImpl waiting = launch();
        assertEquals("Paseo de la Reforma 342", text(screen(waiting, ViewWaitingForDriverImpl.class), R.id.waiting_for_driver_destination_address));
        serviceSays(PICKUP);
        screen(waiting, ViewDriverPickupImpl.class);
        // One second of looper time runs the work the waiting screen posted before it was
        // replaced.
        advance(1000);
        closeAll();

        // Cancelled at the backend while the driver is on the way: the server's message.
        trip = tripAt("+525500090011", CAB_CONFIRMED);
        ViewLauncherImpl launcher = launch();
        screen(launcher, ViewWaitingForDriverImpl.class);
        runService();
        // The backend cancels the booking with the reason no_driver, and the app learns of it
        // through the next poll.
        assertTrue(YaxiOld.cancelBooking(trip.tripId, "no_driver"));
        poll(CANCELLED_TRIP);
        ViewTripCancelImpl cancelled = screen(launcher, ViewTripCancelImpl.class);
        assertServiceStopped();
        assertEquals("Trip cancelled", text(cancelled, R.id.trip_cancel_title));
        assertEquals("The trip was cancelled (no_driver).", text(cancelled, R.id.trip_cancel_message));
        // Without a fee, the amount view is GONE.
        assertEquals(View.GONE, cancelled.getView().findViewById(R.id.trip_cancel_amount).getVisibility());
    }

    @Test
    public void cancelKeepsTheTripWhenRefusedAndSendsNothingForDontCancel() throws Exception {
        ModelTrip booked = book(register("+525500090012"));
        // The trip is already cancelled at the backend, so the app's own cancel is refused.
        assertTrue(YaxiOld.cancelBooking(booked.tripId, "elsewhere"));
        ViewLauncherImpl launcher = launch();
        ViewPickupSearchImpl search = screen(launcher, ViewPickupSearchImpl.class);
        search.getView().findViewById(R.id.pickup_search_cancel).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button closes the dialog without cancelling.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        assertFalse(confirm.isShowing());
        // The negative button sends the cancel, which is refused with a toast, while the trip
        // stays stored and the search screen stays in front.
        search.getView().findViewById(R.id.pickup_search_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "The ride could not be cancelled. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(booked.tripId, stored().tripId);
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.content) instanceof ViewPickupSearchImpl);
        closeAll();

        ModelTrip trip = tripAt("+525500090013", CAB_CONFIRMED);
        launcher = launch();
        ViewWaitingForDriverImpl waiting = screen(launcher, ViewWaitingForDriverImpl.class);
        Toolbar toolbar = waiting.getView().findViewById(R.id.toolbar);
        // Position 4 closes the sheet and sends nothing.
        Dialog sheet = cancelWithReason(toolbar, 4);
        advance(1000);
        assertFalse(sheet.isShowing());
        assertEquals(trip.tripId, stored().tripId);
        // The backend still has the trip going (and takes it a step on).
        assertNotEquals(CANCELLED_TRIP, backendStatus(trip).status);

        cancelWithReason(toolbar, 3);
        screen(launcher, ViewPickupImpl.class);
        assertNull(stored());
        assertServiceStopped();
        assertEquals("The trip was cancelled (cancelReason4).", backendStatus(trip).cancellationMessage.body);
    }

    @Test
    public void ridingSendsTheDestinationAtMostTwiceAndFinishesFromTheMenu() throws Exception {
        ModelTrip trip = tripAt("+525500090014", TRAVELING);
        ViewLauncherImpl launcher = launch();
        ViewRidingInProgressImpl riding = screen(launcher, ViewRidingInProgressImpl.class);
        runService();

        riding.getView().findViewById(R.id.riding_in_progress_destination_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        // As the address search leaves a Foursquare place (no street number) with its prices.
        ModelFixedPrice place = new ModelFixedPrice();
        place.route = "Zócalo";
        place.latLng = ZOCALO;
        place.provider = "foursquare";
        // The price for the place comes from the backend and is set on the current trip, as the
        // address search would leave it.
        HelperTrip.get().getTrip().fixedPrice = YaxiOld.getFixedPriceForCity(trip.passengerId, place, trip.pickupLatLng);

        List<String> sent = new ArrayList<>();
        // Requests to set_destination go to a local HTTPS server that answers each one with an
        // error and records its body.
        HttpsServer refusing = refusingServer("/2/trips/destination/set_destination", sent);
        String baseUrl = YaxiOld.BASE_URL;
        // BASE_URL is static, so the change reaches every YaxiOld request until the finally
        // restores it.
        YaxiOld.BASE_URL = "https://localhost:" + refusing.getAddress().getPort() + "/";
        try {
            shadowOf(launcher).receiveResult(request.intent, Activity.RESULT_OK, null);
            assertEquals("Zócalo", text(riding, R.id.riding_progress_destination_address));
            // The second refusal is handled without a third request.
            waitFor(() -> sent.size() == 2 && destinationSent(riding));
        } finally {
            YaxiOld.BASE_URL = baseUrl;
            refusing.stop(0);
        }
        // Exactly two requests were sent: the first one and a single retry.
        assertEquals(2, sent.size());
        // The body is form-encoded, with ó sent as %C3%B3 in UTF-8, and the trailing & shows that
        // the address is not the last parameter.
        assertTrue(sent.get(0).contains("destination_address=Z%C3%B3calo&"));

        ((Toolbar) riding.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_finish_ride, 0);
        // Finishing the ride from the menu moves straight to the rating.
        screen(launcher, ViewRateDriverImpl.class);
        assertEquals(RATE_DRIVER, stored().status);
        assertServiceStopped();
    }

    @Test
    public void selfServiceRetryRefusedShowsTheErrorWithoutTheLoadingDialog() throws Exception {
        ModelTrip booked = book(register("+525500090015"), TOLUCA);
        // A card token the backend does not link to this passenger, so the retry is refused.
        booked.paymentMethod.token = "SP-NOT-MINE";
        booked.paymentMethod.cardType = "visa";
        prefs().saveObject("current_trip1", booked);
        ViewLauncherImpl launcher = launch();
        screen(launcher, ViewPickupSearchImpl.class);
        runService();
        ViewSelfServiceImpl self = noCarFound(launcher);

        self.getView().findViewById(R.id.self_service_retry).performClick();
        // The refusal's message comes as a toast, the loading dialog is closed, and the
        // self-service screen stays.
        waitFor(() -> "That payment method is not yours.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.content) instanceof ViewSelfServiceImpl);
    }

    // ** HELPERS ** //

    /** Registers as the sign-up screens do. */
    private ModelPassenger register(String phone) {
        // Every passenger here has the same name and email; only the phone number differs.
        return signIn(phone, "Eva", "eva@example.com");
    }

    private ModelTrip book(ModelPassenger p) {
        return book(p, ZOCALO);
    }

    /** Books a taxi paid in cash at the Zócalo's address and the given point as the Pickup screen does, and stores the trip. */
    private ModelTrip book(ModelPassenger p, LatLng at) {
        // init starts a new trip for the passenger in HelperTrip, and the fields set below are
        // those the pickup screen would fill.
        HelperTrip.get().init(p.passengerId);
        ModelTrip trip = HelperTrip.get().getTrip();
        trip.pickupLatLng = at;
        trip.address = new ModelAddress();
        trip.address.street = "Plaza de la Constitución";
        trip.address.streetNumber = "1";
        trip.address.route = "Plaza de la Constitución 1";
        trip.paymentMethod = UtilPayments.getCashPaymentMethod();
        YaxiFares taxi = new YaxiFares();
        // Ride type id 3, stored in the sparse array under its own id.
        taxi.id = 3;
        taxi.name = "Taxi";
        trip.selectedRideTypes = new SparseArray<>();
        trip.selectedRideTypes.put(3, taxi);
        HelperTrip.get().retryTrip();
        // Blocks for the single booked trip the request emits.
        ModelTrip booked = new ActionRequestPickupImpl().observable().toBlocking().single();
        // Set locally to SEARCHING_CAB, the status the app keeps for a new booking.
        booked.status = SEARCHING_CAB;
        HelperTrip.get().setTrip(booked);
        // Saved under current_trip1, the key the app reads at start.
        prefs().saveObject("current_trip1", booked);
        return booked;
    }

    /** A booked trip taken by trip_status polls to the given status, stored as the service does. */
    private ModelTrip tripAt(String phone, ModelTripStatus status) throws Exception {
        ModelTrip trip = book(register(phone));
        // The loop relies on getTripStatus updating the given trip in place while each call moves
        // the backend one step.
        while (trip.status != status) {
            YaxiOld.getTripStatus(trip);
        }
        // Stamped with the device time, as the service does on every answer.
        trip.tripStatusTime = System.currentTimeMillis();
        prefs().saveObject("current_trip1", trip);
        return trip;
    }

    /** What trip_status says of the trip now (taking the backend's trip a step further). */
    private static ModelTrip backendStatus(ModelTrip trip) throws Exception {
        // Only the trip id is copied, so the caller's trip keeps its fields while the copy takes
        // the answer.
        ModelTrip copy = new ModelTrip();
        copy.tripId = trip.tripId;
        return YaxiOld.getTripStatus(copy);
    }

    /** The driver's (or dispatcher's) cancel with a reason and a fee, sent to the backend stand-in as its README shows. */
    private static void driverCancels(ModelTrip trip, String reason, double fee) throws Exception {
        // The fee is a double, so 35 goes out as 35.0, and URLEncoder encodes the spaces in the
        // reason as plus signs.
        URL url = new URL("https://localhost/driver/cancel_trip?trip_id=" + trip.tripId + "&reason=" + URLEncoder.encode(reason, "UTF-8") + "&fee=" + fee);
        try (InputStream in = url.openStream()) {
            // A successful cancel answers with a body containing the JSON string "OK".
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"OK\""));
        }
    }

    /** The service's polls of a trip booked outside the drivers' area: searching, then self-service. */
    private ViewSelfServiceImpl noCarFound(ViewLauncherImpl launcher) {
        poll(SEARCHING_CAB);
        poll(SELF_SERVICE);
        return screen(launcher, ViewSelfServiceImpl.class);
    }

    /** What the service does with a trip_status answer. */
    private void serviceSays(ModelTripStatus status) {
        // The same steps in the same order as the service takes on an answer: status and time set,
        // notification shown, trip saved, event posted.
        ModelTrip trip = HelperTrip.get().getTrip();
        trip.status = status;
        trip.tripStatusTime = System.currentTimeMillis();
        HelperNotification.get().showNotification(status);
        prefs().saveObject("current_trip1", trip);
        BusLogic.get().post(new EventTripStatus(trip));
    }

    private ViewLauncherImpl launch() {
        return launch(new Intent(app, ViewLauncherImpl.class));
    }

    private ViewLauncherImpl launch(Intent intent) {
        return launchController(intent).get();
    }

    private ActivityController<ViewLauncherImpl> launchController() {
        return launchController(new Intent(app, ViewLauncherImpl.class));
    }

    /** The app as it starts on a device that knows it is at the Zócalo. */
    private ActivityController<ViewLauncherImpl> launchController(Intent intent) {
        grantLocation();
        // A GPS fix at ZOCALO, dated now, is set as the last known location before the launcher
        // asks for it.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(ZOCALO.latitude);
        here.setLongitude(ZOCALO.longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Builds the launcher through its whole start up to visible, as a device launch would.
        ActivityController<ViewLauncherImpl> c = Robolectric.buildActivity(ViewLauncherImpl.class, intent)
                .create().start().postCreate(null).resume().visible();
        activities.add(c);
        return c;
    }

    private void closeAll() {
        // The service goes first, then each activity through pause, stop and destroy, and the list
        // is cleared so a test can launch again after closeAll.
        if (service != null) {
            service.destroy();
            service = null;
        }
        for (ActivityController<?> c : activities) {
            c.pause().stop().destroy();
        }
        activities.clear();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T screen(Activity activity, Class<T> type) {
        // Waits for a fragment of that type, then reads it again to return it.
        waitFor(() -> type.isInstance(activity.getFragmentManager().findFragmentById(R.id.content)));
        return (T) activity.getFragmentManager().findFragmentById(R.id.content);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static boolean isTripService(Intent intent) {
        // Implicit intents have no component and count as not being the trip service.
        return intent.getComponent() != null && ServiceTripStatus.class.getName().equals(intent.getComponent().getClassName());
    }

    /** Creates the trip status service once the app has started it, as Android would. */
    private void runService() {
        Intent started = null;
        // Drains every started service, and the last trip-service intent is the one used.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (isTripService(i)) {
                started = i;
            }
        }
        // Passes if a new start was seen or if the service is already running from an earlier
        // call.
        assertTrue("service started", started != null || service != null);
        if (service == null) {
            // startCommand(0, 1) means no flags and start id 1.
            service = Robolectric.buildService(ServiceTripStatus.class, started).create().startCommand(0, 1);
        }
    }

    private void assertServiceStopped() {
        boolean stopped = false;
        // Drains the stopped services, and at least one of them must be the trip service.
        for (Intent i = shadowOf(app).getNextStoppedService(); i != null; i = shadowOf(app).getNextStoppedService()) {
            stopped |= isTripService(i);
        }
        assertTrue("service stopped", stopped);
        // The app has stopped the service, so its controller is destroyed and dropped.
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    private boolean pollQueued() {
        // True while the service's handler has its status runnable posted, which means the next
        // poll is waiting.
        return ((Handler) field(service.get(), "mHandler")).hasCallbacks((Runnable) field(service.get(), "mRunnableStatus"));
    }

    private ModelTrip stored() {
        // Null once the trip has been cleared.
        return prefs().getObject("current_trip1", ModelTrip.class);
    }

    /** Lets the service's 20 s poll run and waits for the status change it brings. */
    private void poll(ModelTripStatus expected) {
        // tripStatusTime is compared as well, so a poll that returns the same status, such as
        // SEARCHING_CAB twice, still counts as a new answer.
        long before = stored().tripStatusTime;
        // Twenty seconds of looper time, the service's poll interval.
        advance(20000);
        waitFor(() -> stored() != null && stored().status == expected && stored().tripStatusTime != before);
    }

    private Notification notificationManagerNotification() {
        // The trip notifications here all use id 1; the result is null when none is showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private String notification() {
        Notification n = notificationManagerNotification();
        // Title and text joined with " | ", or null when notification 1 is absent.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Grants CALL_PHONE when the app asks for it, and returns the call it then starts. */
    private Intent grantCallAndGetCall(Activity activity) {
        // 100 ms of looper time lets the call click post its permission request.
        advance(100);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // Only fragments named PermissionsFragment get the result, with request code 42 and
            // the grant.
            if (f.getClass().getSimpleName().equals("PermissionsFragment")) {
                f.onRequestPermissionsResult(42, new String[]{Manifest.permission.CALL_PHONE},
                        new int[]{PackageManager.PERMISSION_GRANTED});
            }
        }
        Intent call = shadowOf(app).getNextStartedActivity();
        // The started call must be ACTION_CALL, the action that needs CALL_PHONE.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call;
    }

    /** Back arrow, then the reason at that place in the bottom sheet. */
    private Dialog cancelWithReason(Toolbar toolbar, int reason) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The first ImageButton among the toolbar's children is taken as the back arrow.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                break;
            }
        }
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Clicks the item at that position in the sheet's list of reasons.
        click(find(sheet.getWindow().getDecorView(), ListView.class), reason);
        return sheet;
    }

    @SuppressWarnings("unchecked")
    private static <T> T click(ListView list, int position) {
        // Builds the row view through the adapter, so performItemClick receives a view, with the
        // id equal to the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returns the adapter's item at that position, with an unchecked cast.
        return (T) list.getAdapter().getItem(position);
    }

    /** Whether the screen's last set_destination request (a retry included) has had its answer. */
    private static boolean destinationSent(Fragment screen) {
        // Once unsubscribed, the presenter's last set_destination request has finished, retries
        // included.
        return ((Subscription) field(field(screen, "mPresenter"), "subscriptionFixedPrice")).isUnsubscribed();
    }

    /** Waits for the trip's car on the screen's map to be there (to a metre; stored places go through float). */
    private static void waitForCar(Fragment fragment, LatLng at) {
        waitFor(() -> {
            Object map = field(fragment, "helperMap");
            // A map helper or marker that does not exist yet counts as a car at 0,0, which keeps
            // the wait going.
            Marker marker = map == null ? null : (Marker) field(map, "mTaxiMarker");
            LatLng car = marker == null ? new LatLng(0, 0) : marker.getPosition();
            // 1e-5 degrees is about 1.1 m of latitude, enough tolerance for positions that went
            // through float.
            return Math.abs(car.latitude - at.latitude) < 1e-5 && Math.abs(car.longitude - at.longitude) < 1e-5;
        });
    }

    private static Object field(Object o, String name) {
        // Climbs from the runtime class towards Object, so a field declared in a superclass is
        // found on a later round.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException e) {
                // declared further up
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new IllegalArgumentException(name);
    }

    /** An HTTPS server on the backend stand-in's certificate that refuses every request to path, keeping its bodies. */
    private static HttpsServer refusingServer(String path, List<String> bodies) throws Exception {
        // server.p12 is read from the directory of the JVM's trust store, so the local server
        // presents a certificate the client already trusts.
        File dir = new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port, which callers read back through getAddress.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(path, exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The answer is HTTP 200 with an error status inside the JSON, so the refusal comes
            // from the body and not from the HTTP code.
            byte[] answer = "{\"status\":\"error\",\"title\":\"Destination\",\"body\":\"Refused.\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            // close ends the exchange after the body is written.
            exchange.close();
        });
        server.start();
        return server;
    }
}
