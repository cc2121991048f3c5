/*
 * Tests of what the app does when it starts. They cover a new user's path through the splash, the
 * location permission and home, and a stored trip in progress that reopens its screen and starts
 * the trip status service. They also cover the push-token registration service keeping one device
 * id and the screen shown when Play Services is absent. Each test first sets the stored state or
 * the package list, then starts a screen and checks the fragments, activities and services the app
 * started.
 */
package passenger;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import passenger.app.service.ServiceTripStatus;
import passenger.logic.model.ModelAddress;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.ui.mvp.view.impl.ViewLauncherImpl;
import passenger.util.UtilPayments;
import passenger.ui.mvp.view.impl.ViewMissingGmsImpl;
import passenger.ui.mvp.view.impl.ViewPermissionsImpl;
import passenger.ui.mvp.view.impl.ViewPickupImpl;
import passenger.ui.mvp.view.impl.ViewSplashImpl;
import passenger.ui.mvp.view.impl.ViewPickupSearchImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void newUserGetsSplashThenPermissionThenHome() {
        ViewLauncherImpl launcher = start(ViewLauncherImpl.class);
        ViewSplashImpl splash = next(ViewSplashImpl.class);
        // Two seconds of looper time take the splash past its delay to the permission fragment.
        advance(2000);
        Fragment permissions = splash.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(permissions instanceof ViewPermissionsImpl);
        // The launcher was in front once more before the grant.
        backTo(launcher);

        grantLocation();
        // Request code 1 with both location permissions granted (0 is PERMISSION_GRANTED), as the
        // system would answer the request.
        permissions.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0, 0});
        waitFor(splash::isFinishing);
        waitFor(() -> launcher.getFragmentManager().findFragmentById(R.id.content) instanceof ViewPickupImpl);
        // The grant sets the launcher up once: one more splash, however often it was in front.
        advance(1000);
        int splashes = 0;
        // Drains every activity started so far and counts those aimed at the splash; intents
        // without a component are passed over.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            splashes += i.getComponent() != null && ViewSplashImpl.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, splashes);
    }

    @Test
    public void storedTripInProgressOpensItsScreen() {
        ModelTrip trip = new ModelTrip();
        trip.tripId = "stored";
        trip.status = ModelTripStatus.SEARCHING_CAB;
        trip.address = new ModelAddress();
        trip.address.route = "Avenida Reforma 222";
        trip.paymentMethod = UtilPayments.getCashPaymentMethod();
        // The trip and the passenger are both saved before app.onCreate, so the restarted app
        // finds them.
        prefs().saveObject("current_trip1", trip);
        ModelPassenger passenger = new ModelPassenger();
        passenger.passengerId = "1001";
        passenger.name = "Ana";
        prefs().saveObject("passenger", passenger);
        grantLocation();
        app.onCreate(); // the app starts again, with the passenger and the trip stored

        ViewLauncherImpl launcher = start(ViewLauncherImpl.class);

        // A SEARCHING_CAB trip opens the pickup search fragment directly.
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.content) instanceof ViewPickupSearchImpl);
        List<String> services = new ArrayList<>();
        // Drains every started service and keeps the class names, one of which must be the trip
        // status service.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.contains(ServiceTripStatus.class.getName()));
    }

    @Test
    public void everyScreenKeepsThisInstallsPushTokenAsTheDeviceId() {
        start(ViewSplashImpl.class);
        Intent service = shadowOf(app).getNextStartedService();
        // Implicit intents have no component and are skipped until the first explicit one.
        while (service.getComponent() == null) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());

        // The registration intent is handled twice, and the second run must leave the same token
        // in device_id.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).handleIntent();
        String token = prefs().getString("device_id");
        assertNotNull(token);
        Robolectric.buildIntentService(RegistrationIntentService.class, service).handleIntent();
        assertEquals(token, prefs().getString("device_id"));
    }

    @Test
    public void missingPlayServicesShowsItsScreen() {
        // Removing the Play Services package from the package manager makes the launcher finish
        // and hand over to the missing-services screen.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        ViewLauncherImpl launcher = start(ViewLauncherImpl.class);
        assertTrue(launcher.isFinishing());
        ViewMissingGmsImpl missing = next(ViewMissingGmsImpl.class);
        assertFalse(missing.isFinishing());
        assertNotNull(missing.findViewById(R.id.missing_gms_button));
    }
}
