/*
 * Drives the launcher under Robolectric until its pickup (home) fragment shows, then checks what
 * home does: the pickup address, cars and ETA, the address search, destination prices, ride types,
 * the drawer and booking. A shadow Geocoder answers from the static PLACES list, and a GPS
 * last-known location is pinned at HERE. setUpPlaces refills both before each test. home() starts
 * the launcher and keeps its controller, which closeApp tears down. search, type and pick go
 * through the address search activity and hand its result back to the launcher by hand. A test
 * that needs a passenger calls signUp before home(), because home waits for the fare types that
 * the launching info stores.
 */
package passenger;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import passenger.app.PassengerApplication;
import passenger.app.helper.HelperTrip;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.logic.model.ModelFares;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPayments;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.ui.mvp.view.impl.ViewFixedPriceImpl;
import passenger.ui.mvp.view.impl.ViewFreeRideImpl;
import passenger.ui.mvp.view.impl.ViewLauncherImpl;
import passenger.ui.mvp.view.impl.ViewPaymentsImpl;
import passenger.ui.mvp.view.impl.ViewPickupImpl;
import passenger.ui.mvp.view.impl.ViewPickupSearchImpl;
import passenger.ui.mvp.view.impl.ViewProfileImpl;
import passenger.ui.mvp.view.impl.ViewRangeCorrectionImpl;
import passenger.ui.mvp.view.impl.ViewRideTypesImpl;
import passenger.ui.mvp.view.impl.ViewSocialSignUpImpl;
import passenger.util.UtilCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home (pickup) screen jobs and booking a ride, from the launcher, against the backend stand-in,
 * on a device whose Geocoder knows the few places below.
 */
@Config(shadows = HomeTest.DeviceGeocoder.class)
public class HomeTest extends AppTest {

    /** Where the device is: the Zócalo. */
    static final LatLng HERE = new LatLng(19.4326, -99.1332);
    /**
     * A second known place, about 0.035 degrees of longitude away from HERE, so the 0.003-degree
     * window of getFromLocation never matches both places for one point.
     */
    static final LatLng REFORMA = new LatLng(19.4270, -99.1677);

    /** The device's Geocoder: the places it knows, the nearest within ~300 m answers a point. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so every shadow instance and every test shares it; setUpPlaces clears it first,
         * so a test that removes or adds places leaves nothing behind for the next.
         */
        static final List<Address> PLACES = new ArrayList<>();

        /**
         * Matches on a square window of 0.003 degrees in latitude and in longitude, not on a true
         * distance. It ignores max, so it can return more places than asked for. It returns an
         * empty list when none match, and home then shows "NA".
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>();
            for (Address a : PLACES) {
                // Example: the Palacio Postal entry against HERE differs by 0.0011 in latitude but
                // 0.0078 in longitude, so it is left out and HERE resolves only to the Plaza
                // entry.
                if (Math.abs(a.getLatitude() - lat) < 0.003 && Math.abs(a.getLongitude() - lng) < 0.003) {
                    found.add(a);
                }
            }
            return found;
        }

        /**
         * A case-insensitive substring test on the feature name only, with inclusive bounds;
         * street and number are not searched, so a query finds "Palacio Postal" but not "Tacuba".
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double south, double west, double north, double east) {
            List<Address> found = new ArrayList<>();
            for (Address a : PLACES) {
                // Locale.ROOT keeps lowercasing the same whatever the default locale; "palacio"
                // matches "Palacio Postal", while a query of "2" would match both the "2" and
                // "342" features.
                if (a.getFeatureName().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))
                        && a.getLatitude() >= south && a.getLatitude() <= north && a.getLongitude() >= west && a.getLongitude() <= east) {
                    found.add(a);
                }
            }
            return found;
        }
    }

    /**
     * Builds an es-MX Address from the given point, feature, street and number, with the same
     * city, area, country and postal code for every place; the tests expect home to show "street
     * number", e.g. "Paseo de la Reforma 342".
     */
    static Address place(LatLng at, String feature, String street, String number) {
        Address a = new Address(new Locale("es", "MX"));
        a.setLatitude(at.latitude);
        a.setLongitude(at.longitude);
        a.setFeatureName(feature);
        a.setThoroughfare(street);
        a.setSubThoroughfare(number);
        a.setLocality("Ciudad de México");
        a.setSubLocality("Cuauhtémoc");
        a.setAdminArea("CDMX");
        a.setCountryName("México");
        a.setPostalCode("06000");
        a.setAddressLine(0, street + " " + number + ", Ciudad de México");
        return a;
    }

    @Before
    public void setUpPlaces() {
        // Index 0 must stay HERE's place: bookingNeedsAnAddress... removes it with remove(0) to
        // leave the device's position without an address.
        DeviceGeocoder.PLACES.clear();
        DeviceGeocoder.PLACES.add(place(HERE, "2", "Plaza de la Constitución", "2"));
        DeviceGeocoder.PLACES.add(place(REFORMA, "342", "Paseo de la Reforma", "342"));
        DeviceGeocoder.PLACES.add(place(new LatLng(19.4337, -99.1410), "Palacio Postal", "Tacuba", "1"));
        // Pins the last known GPS fix at HERE, 5 m accuracy, stamped with the current clock, so
        // home starts with its pickup at HERE.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(HERE.latitude);
        location.setLongitude(HERE.longitude);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Called after the fix is set, so the location the app can read once permitted is already
        // HERE.
        grantLocation();
    }

    // ** HELPERS ** //

    private ActivityController<ViewLauncherImpl> launcherController;
    /**
     * Kept so tests can look up fragments and the drawer in it, and so pick can deliver the
     * search's result to it.
     */
    private ViewLauncherImpl launcher;

    @After
    public void closeApp() {
        // Null when a test fails before home() runs; otherwise the launcher is taken through
        // pause, stop and destroy so it does not outlive the test.
        if (launcherController != null) {
            launcherController.pause().stop().destroy();
        }
    }

    /** Signs a passenger up with the backend as the phone login does, and keeps it as the app does. */
    private ModelPassenger signUp(String phone, String name) {
        return signIn(phone, name, name.toLowerCase(Locale.ROOT).replace(' ', '.') + "@example.com");
    }

    /** Starts the app (as start() does, keeping its controller) and waits for home with its launching info. */
    private ViewPickupImpl home() {
        // Builds the launcher through the full lifecycle up to a resumed, visible activity.
        launcherController = Robolectric.buildActivity(ViewLauncherImpl.class).create().start().postCreate(null).resume().visible();
        launcher = launcherController.get();
        // Home is the fragment in R.id.content; the later casts rely on this wait having seen a
        // ViewPickupImpl there.
        waitFor(() -> launcher.getFragmentManager().findFragmentById(R.id.content) instanceof ViewPickupImpl);
        ViewPickupImpl home = (ViewPickupImpl) launcher.getFragmentManager().findFragmentById(R.id.content);
        // The stored fare types are the sign that the launching info has arrived, which the tests
        // after home() read from prefs.
        waitFor(() -> prefs().getYaxiFares("fare_types2") != null);
        // The splash the launcher shows over home on every start.
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return home;
    }

    private static String text(ViewPickupImpl home, int id) {
        // Reads from the fragment's own view; an id that is not a TextView fails with a
        // ClassCastException.
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }

    private static void waitForAddress(ViewPickupImpl home, String address) {
        // Exact string equality, so a partial address or "NA" keeps it waiting.
        waitFor(() -> text(home, R.id.pickup_origin_address).equals(address));
    }

    private static int visibility(ViewPickupImpl home, int id) {
        // Returns one of View.VISIBLE, INVISIBLE or GONE, which the tests compare directly.
        return home.getView().findViewById(id).getVisibility();
    }

    private static void click(ViewPickupImpl home, int id) {
        // performClick returns true only when a click listener ran, so a button without a handler
        // fails the test here rather than silently doing nothing.
        assertTrue(home.getView().findViewById(id).performClick());
    }

    private static GoogleMap map(ViewPickupImpl home) {
        // One-element array because the lambda cannot assign a local; getMapAsync may call back
        // later, hence the wait before returning.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) ((ViewGroup) home.getView().findViewById(R.id.pickup_map_container)).getChildAt(0)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    /** Drags the map: a finger goes down on it, the camera follows it to the point, the finger lifts. */
    private static void drag(ViewPickupImpl home, LatLng to) {
        // The touch events go to the container, not to the MapView, because home's drag handling
        // is tied to the container.
        View container = home.getView().findViewById(R.id.pickup_map_container);
        GoogleMap map = map(home);
        container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While a finger is down the overlay must be gone; movingTheMap... checks that it comes
        // back after the drag.
        assertEquals(View.GONE, visibility(home, R.id.pickup_map_overlay));
        // Zoom 16 with the target exactly at the given point, so tests can compare the pickup with
        // the point by equality.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(to, 16));
        // The lift comes 100 ms after the press; home sets the pickup on lift from the camera's
        // target, so the camera must have moved before this event.
        container.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 200, 0));
    }

    private static void tap(ListView list, int position) {
        // A fresh row view is built from the adapter for the click, with 0 as the item id, so the
        // item need not be laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** Opens the address search from home (pickup address or destination button). */
    private ViewFixedPriceImpl search(ViewPickupImpl home, int button) {
        // Home's button starts the search activity; next returns that activity so the test can
        // drive it.
        click(home, button);
        return next(ViewFixedPriceImpl.class);
    }

    /** Types in the search box and waits for the Geocoder's and Foursquare's places to be listed. */
    private static ListView type(ViewFixedPriceImpl search, String query) {
        // The search box is not there at first, so typing waits until it exists.
        waitFor(() -> search.findViewById(R.id.search_src_text) != null);
        ((EditText) search.findViewById(R.id.search_src_text)).setText(query);
        ListView list = search.findViewById(R.id.fixed_price_list);
        // The list is complete when the item before last is the Foursquare header. Example for
        // "palacio": 0 Google header, 1 "Tacuba 1", 2 Foursquare header, 3 "Palacio de Bellas
        // Artes", so count-2 is 2. This holds only when exactly one Foursquare place follows the
        // header.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ModelFixedPrice.FOUR_SQUARE_HEADER_PROVIDER.equals(list.getAdapter().getItem(list.getAdapter().getCount() - 2)));
        return list;
    }

    /** Picks a listed place; the search closes with its result, which home gets. */
    private void pick(ViewFixedPriceImpl search, ListView list, int position) {
        // Tapping a row makes the search finish with its result.
        tap(list, position);
        waitFor(search::isFinishing);
        // Robolectric does not route the result back by itself, so it is handed to the launcher
        // with the search's own intent, code and data, which is where home receives it.
        shadowOf(launcher).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Explicit intents give the activity's class name, implicit ones their data string (the
        // help page's address); null when nothing more was started.
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private ModelTrip bookAndWaitForSearching(ViewPickupImpl home) {
        // Booking replaces home in R.id.content with the searching fragment; the trip is then read
        // back from prefs under "current_trip1".
        click(home, R.id.pickup_book);
        waitFor(() -> launcher.getFragmentManager().findFragmentById(R.id.content) instanceof ViewPickupSearchImpl);
        ModelTrip trip = prefs().getObject("current_trip1", ModelTrip.class);
        // A stored trip must be in SEARCHING_CAB and carry a trip id from the server, or booking
        // did not reach it.
        assertEquals(ModelTripStatus.SEARCHING_CAB, trip.status);
        assertNotNull(trip.tripId);
        return trip;
    }

    // ** JOBS ** //

    @Test
    public void homeLoadsRideTypesPaymentsDestinationsCarsAndEta() {
        // Signed up before home(), so the launching info loaded is this passenger's: three fare
        // types, a zero balance and three fixed-price destinations.
        signUp("+525500080001", "Carla Home");
        ViewPickupImpl home = home();

        // With no ride type picked yet, the vehicle label shows the "nearest car" text.
        assertEquals(app.getString(R.string.car_nearest), text(home, R.id.pickup_selected_vehicle));
        assertEquals(3, prefs().getYaxiFares("fare_types2").size());
        assertEquals("0.00", prefs().getObject("payments", ModelPayments.class).balance);
        assertEquals(3, prefs().getFixedPrices("fixed_prices").size());
        waitForAddress(home, "Plaza de la Constitución 2");
        // The backend puts six cars around the pickup, 250 m to 1 km off: 2 minutes away on average.
        List<?> markers = ReflectionHelpers.getField(map(home), "mMarkers");
        waitFor(() -> markers.size() == 6);
        // The ETA text is two lines, the minutes over "MIN".
        waitFor(() -> text(home, R.id.pickup_eta).equals("2\nMIN"));
        assertEquals(View.VISIBLE, visibility(home, R.id.pickup_eta));
        // The sandbox badge stays hidden on the default server;
        // sandboxBadgeShowsOnlyForTheSandboxServer checks the other case.
        assertEquals(View.GONE, visibility(home, R.id.pickup_sandbox));
    }

    @Test
    public void movingTheMapSetsThePickupAtTheCameraPoint() {
        // No passenger signs up here: the pickup follows the map even when nobody is signed in.
        ViewPickupImpl home = home();
        waitForAddress(home, "Plaza de la Constitución 2");

        drag(home, REFORMA);
        waitForAddress(home, "Paseo de la Reforma 342");
        // The trip's pickup takes the camera target exactly, not the geocoded place's coordinates.
        assertEquals(REFORMA, HelperTrip.get().getTrip().pickupLatLng);
        // One second after the drag the overlay shows again, the reverse of the check inside drag.
        advance(1000);
        assertEquals(View.VISIBLE, visibility(home, R.id.pickup_map_overlay));

        // A point the Geocoder knows no address for leaves the trip without one.
        LatLng nowhere = new LatLng(19.4100, -99.1000);
        drag(home, nowhere);
        waitForAddress(home, "NA");
        assertEquals(nowhere, HelperTrip.get().getTrip().pickupLatLng);
        // With an empty Geocoder answer the label reads "NA" while the trip keeps the point with a
        // null address.
        assertNull(HelperTrip.get().getTrip().address);
    }

    @Test
    public void myLocationRecentresTheMapAndSetsThePickupThere() {
        ViewPickupImpl home = home();
        // Moves the pickup away first, so the button is seen to bring both camera and pickup back.
        drag(home, REFORMA);
        waitForAddress(home, "Paseo de la Reforma 342");

        click(home, R.id.pickup_map_location);
        waitForAddress(home, "Plaza de la Constitución 2");
        // The camera returns to the pinned GPS fix, and the pickup follows it.
        assertEquals(HERE, map(home).getCameraPosition().target);
        assertEquals(HERE, HelperTrip.get().getTrip().pickupLatLng);
    }

    @Test
    public void searchingThePickupListsGeocoderAndFoursquarePlacesAndSetsTheChosenOne() {
        signUp("+525500080004", "Sara Search");
        ViewPickupImpl home = home();
        waitForAddress(home, "Plaza de la Constitución 2");

        ViewFixedPriceImpl search = search(home, R.id.pickup_origin_address);
        // The list before typing comes from the fixed prices loaded at start.
        ListView list = search.findViewById(R.id.fixed_price_list);
        // Before any query: the stored fixed-price destinations.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(ModelFixedPrice.API_HEADER_PROVIDER, list.getAdapter().getItem(0));
        assertEquals("Paseo de la Reforma 342", ((ModelFixedPrice) list.getAdapter().getItem(1)).route);

        // type rebinds the list once the Google and Foursquare results are both in.
        list = type(search, "palacio");
        assertEquals(4, list.getAdapter().getCount());
        // Row 1 is the Geocoder's place shown by street and number, and row 3 the one Foursquare
        // place after its header in row 2.
        assertEquals(ModelFixedPrice.GOOGLE_HEADER_PROVIDER, list.getAdapter().getItem(0));
        assertEquals("Tacuba 1", ((ModelFixedPrice) list.getAdapter().getItem(1)).route);
        assertEquals("Palacio de Bellas Artes", ((ModelFixedPrice) list.getAdapter().getItem(3)).route);

        // The Foursquare place sets both the pickup and the camera to its coordinates, which come
        // from the search's answer, not from PLACES.
        pick(search, list, 3);
        waitForAddress(home, "Palacio de Bellas Artes");
        assertEquals(new LatLng(19.4352, -99.1412), HelperTrip.get().getTrip().pickupLatLng);
        assertEquals(new LatLng(19.4352, -99.1412), map(home).getCameraPosition().target);
    }

    @Test
    public void destinationShowsThePriceIntervalOfTheSelectedRideTypesUntilCleared() {
        signUp("+525500080005", "Diego Destino");
        // Taxi and Ejecutivo were chosen on an earlier run; XL was not.
        SparseArray<YaxiFares> chosen = new SparseArray<>();
        for (int id : new int[]{3, 7}) {
            YaxiFares fare = new YaxiFares();
            fare.id = id;
            chosen.put(id, fare);
        }
        prefs().saveObject("fare_types_selected", chosen);
        ViewPickupImpl home = home();
        waitForAddress(home, "Plaza de la Constitución 2");

        ViewFixedPriceImpl search = search(home, R.id.pickup_fixed_price);
        // Row 1 without typing is the first stored fixed price, the Reforma route.
        pick(search, search.findViewById(R.id.fixed_price_list), 1);
        SparseArray<ModelFares> prices = HelperTrip.get().getTrip().fixedPrice.fares;
        // The fixed price carries a fare for each of the three ride types, even those not
        // selected.
        assertEquals(3, prices.size());
        waitFor(() -> visibility(home, R.id.pickup_destination_address) == View.VISIBLE);
        assertEquals("Paseo de la Reforma 342", text(home, R.id.pickup_destination_address));
        // The label spans only the selected types: the price for id 3, then the price for id 7.
        assertEquals(UtilCurrency.getFormattedCurrencyString("MXN", prices.get(3).price) + " - "
                + UtilCurrency.getFormattedCurrencyString("MXN", prices.get(7).price), text(home, R.id.pickup_price_amount));
        assertEquals(View.GONE, visibility(home, R.id.pickup_fixed_price));

        click(home, R.id.pickup_cancel_destination);
        // Cancelling clears the trip's fixed price. The price label goes INVISIBLE, keeping its
        // space, while the address goes GONE and the fixed-price button returns.
        assertNull(HelperTrip.get().getTrip().fixedPrice);
        assertEquals(View.GONE, visibility(home, R.id.pickup_destination_address));
        assertEquals(View.INVISIBLE, visibility(home, R.id.pickup_price_amount));
        assertEquals(View.VISIBLE, visibility(home, R.id.pickup_fixed_price));
    }

    @Test
    public void destinationBeforeSigningInGetsItsPrice() {
        // Nobody is signed in and nothing was saved as selected.
        ViewPickupImpl home = home();
        waitForAddress(home, "Plaza de la Constitución 2");

        ViewFixedPriceImpl search = search(home, R.id.pickup_fixed_price);
        // Row 3 of the "palacio" results is the Foursquare place.
        pick(search, type(search, "palacio"), 3);
        waitFor(() -> visibility(home, R.id.pickup_destination_address) == View.VISIBLE);
        assertEquals("Palacio de Bellas Artes", text(home, R.id.pickup_destination_address));
        SparseArray<ModelFares> prices = HelperTrip.get().getTrip().fixedPrice.fares;
        assertEquals(3, prices.size());
        // On a first run the server's ride types are the trip's: Taxi is the cheapest, XL the dearest.
        assertEquals(UtilCurrency.getFormattedCurrencyString("MXN", prices.get(3).price) + " - "
                + UtilCurrency.getFormattedCurrencyString("MXN", prices.get(9).price), text(home, R.id.pickup_price_amount));
    }

    @Test
    public void rideTypesToggleKeepOneSelectedAndReturnTheChoiceHome() {
        ViewPickupImpl home = home();
        // The vehicle label opens the ride types screen, which lists all three types.
        click(home, R.id.pickup_selected_vehicle);
        ViewRideTypesImpl rideTypes = next(ViewRideTypesImpl.class);
        ListView list = rideTypes.findViewById(R.id.ride_type_list);
        assertEquals(3, list.getAdapter().getCount());

        // All three start selected; tapping rows 0 and 2 deselects them, so the tap on row 1 would
        // leave none and is refused.
        tap(list, 0);
        tap(list, 2);
        // Ejecutivo is the last one selected, so it stays.
        tap(list, 1);
        assertTrue(((YaxiFares) list.getAdapter().getItem(1)).isSelected);
        // Closing from the menu ends the screen and sends the choice back home.
        rideTypes.onOptionsItemSelected(new RoboMenuItem(R.id.menu_close));
        assertTrue(rideTypes.isFinishing());

        waitFor(() -> text(home, R.id.pickup_selected_vehicle).equals("Ejecutivo"));
        // The choice is saved under "fare_types_selected" and also set on the trip: the single key
        // 7.
        SparseArray<YaxiFares> selected = prefs().getYaxiFares("fare_types_selected");
        assertEquals(1, selected.size());
        assertEquals(7, selected.keyAt(0));
        assertEquals(7, HelperTrip.get().getTrip().selectedRideTypes.keyAt(0));
    }

    @Test
    public void drawerOpensProfilePaymentsFreeRidesAndHelp() {
        signUp("+525500080007", "Mónica Menu");
        ViewPickupImpl home = home();
        DrawerLayout drawer = launcher.findViewById(R.id.drawer_layout);
        NavigationView menu = launcher.findViewById(R.id.nvView);

        // The menu button starts the drawer's slide.
        click(home, R.id.pickup_menu);
        // Nothing draws here, so the drawer's slide is stepped as drawing frames would.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // The header shows the signed-up passenger's name.
        assertEquals("Mónica Menu", ((TextView) menu.getHeaderView(0).findViewById(R.id.profile_header_username)).getText().toString());
        // The header and each menu item start their own screen; next consumes each started
        // activity in turn.
        menu.getHeaderView(0).performClick();
        next(ViewProfileImpl.class);
        menu.getMenu().performIdentifierAction(R.id.menu_payments, 0);
        next(ViewPaymentsImpl.class);
        menu.getMenu().performIdentifierAction(R.id.menu_free_rides, 0);
        next(ViewFreeRideImpl.class);
        menu.getMenu().performIdentifierAction(R.id.menu_help, 0);
        // Help starts no activity of the app but opens a web page, so its data string is compared.
        assertEquals("https://support.passenger.example/faq", nextStarted());
    }

    @Test
    public void bookingRequestsThePickupStoresTheTripAndShowsTheSearch() {
        ModelPassenger passenger = signUp("+525500080008", "Bruno Book");
        ViewPickupImpl home = home();
        waitForAddress(home, "Plaza de la Constitución 2");

        ModelTrip trip = bookAndWaitForSearching(home);
        // The trip belongs to the signed-in passenger and carries the geocoded street number of
        // HERE.
        assertEquals(passenger.passengerId, trip.passengerId);
        assertEquals("2", trip.address.streetNumber);
        // Stored coordinates go through float.
        assertEquals(HERE.latitude, trip.pickupLatLng.latitude, 1e-5);
        assertEquals(HERE.longitude, trip.pickupLatLng.longitude, 1e-5);
        // The searching fragment shows the same pickup address as home did.
        ViewPickupSearchImpl searching = (ViewPickupSearchImpl) launcher.getFragmentManager().findFragmentById(R.id.content);
        waitFor(() -> "Plaza de la Constitución 2".equals(
                ((TextView) searching.getView().findViewById(R.id.pickup_search_origin_address)).getText().toString()));
    }

    // ** RULES AND ERROR PATHS ** //

    @Test
    public void sandboxBadgeShowsOnlyForTheSandboxServer() {
        // Both the saved server pref and the reinitialised API point at the sandbox before home()
        // starts.
        prefs().save("pref_server_name", "https://sandbox.passenger.example/");
        PassengerApplication.INSTANCE.initApi("https://sandbox.passenger.example/");
        ViewPickupImpl home = home();
        assertEquals(View.VISIBLE, visibility(home, R.id.pickup_sandbox));
        // Waits for the pickup address before the test ends.
        waitForAddress(home, "Plaza de la Constitución 2");
    }

    @Test
    public void loggedOutDrawerItemsAndBookingLeadToSignUp() {
        ViewPickupImpl home = home();
        NavigationView menu = launcher.findViewById(R.id.nvView);
        // Signed out, the header shows the sign-up title instead of a name.
        assertEquals(app.getString(R.string.login_signup_title),
                ((TextView) menu.getHeaderView(0).findViewById(R.id.profile_header_username)).getText().toString());
        // Profile, payments, free rides and booking each start social sign-up instead, one started
        // activity per action.
        menu.getHeaderView(0).performClick();
        assertEquals(ViewSocialSignUpImpl.class.getName(), nextStarted());
        menu.getMenu().performIdentifierAction(R.id.menu_payments, 0);
        assertEquals(ViewSocialSignUpImpl.class.getName(), nextStarted());
        menu.getMenu().performIdentifierAction(R.id.menu_free_rides, 0);
        assertEquals(ViewSocialSignUpImpl.class.getName(), nextStarted());
        waitForAddress(home, "Plaza de la Constitución 2");
        click(home, R.id.pickup_book);
        assertEquals(ViewSocialSignUpImpl.class.getName(), nextStarted());
        // Booking while signed out stores no trip.
        assertNull(prefs().getString("current_trip1"));
    }

    @Test
    public void bookingNeedsAnAddressAndAnExactStreetNumberInsideARange() {
        // The Geocoder now knows nothing at HERE but knows a place whose number is the range
        // "10-20".
        signUp("+525500080010", "Rita Rango");
        // The Geocoder knows nothing where the device is.
        DeviceGeocoder.PLACES.remove(0);
        LatLng ranged = new LatLng(19.4210, -99.1550);
        DeviceGeocoder.PLACES.add(place(ranged, "10-20", "Avenida Chapultepec", "10-20"));
        ViewPickupImpl home = home();
        waitForAddress(home, "NA");

        // Booking without an address shows the error toast and starts nothing.
        click(home, R.id.pickup_book);
        assertEquals(app.getString(R.string.error_pickup_address), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // The pickup can still be searched by hand: the search opens with an empty box.
        ViewFixedPriceImpl search = search(home, R.id.pickup_origin_address);
        waitFor(() -> search.findViewById(R.id.search_src_text) != null);
        // With no address, the search box opens empty rather than prefilled.
        assertEquals("", ((EditText) search.findViewById(R.id.search_src_text)).getText().toString());

        drag(home, ranged);
        waitForAddress(home, "Avenida Chapultepec 10-20");
        click(home, R.id.pickup_book);
        // A range number sends booking to the correction screen, with the street and two
        // single-digit fields.
        ViewRangeCorrectionImpl correction = next(ViewRangeCorrectionImpl.class);
        assertEquals("Avenida Chapultepec", ((TextView) correction.findViewById(R.id.range_correction_street)).getText().toString());
        ViewGroup pin = correction.findViewById(R.id.range_correction_pin);
        assertEquals(2, pin.getChildCount());
        ((EditText) pin.getChildAt(0)).setText("2");
        ((EditText) pin.getChildAt(1)).setText("5");
        assertEquals("invalid", ShadowToast.getTextOfLatestToast());
        assertFalse(correction.isFinishing());
        ((EditText) pin.getChildAt(0)).setText("1");
        assertTrue(correction.isFinishing());

        // After correction, booking goes straight to searching, and the trip carries 15 both as
        // its number and in its route.
        ModelTrip trip = bookAndWaitForSearching(home);
        assertEquals("15", trip.address.streetNumber);
        assertEquals("Avenida Chapultepec 15", trip.address.route);
    }

    /** Mend C2: a pickup without a street number, as every Foursquare place is, books directly. */
    @Test
    public void pickupWithoutStreetNumberBooksDirectly() {
        signUp("+525500080011", "Nico Numero");
        ViewPickupImpl home = home();
        waitForAddress(home, "Plaza de la Constitución 2");
        ViewFixedPriceImpl search = search(home, R.id.pickup_origin_address);
        // Row 1 is the Foursquare place "Zócalo", which has no street number.
        ListView list = type(search, "zócalo");
        assertEquals("Zócalo", ((ModelFixedPrice) list.getAdapter().getItem(1)).route);
        pick(search, list, 1);
        waitForAddress(home, "Zócalo");

        ModelTrip trip = bookAndWaitForSearching(home);
        // The stored trip keeps a null street number, and no correction screen was started.
        assertNull(trip.address.streetNumber);
        assertNull(nextStarted());
    }

    @Test
    public void negativeBalanceStopsTheBookingWithADialogThatLeadsToPayments() {
        // The stand-in's passenger with a negative balance.
        signUp("+525500000002", "Luis Pérez");
        ViewPickupImpl home = home();
        waitForAddress(home, "Plaza de la Constitución 2");
        // A negative balance stops booking with a dialog instead of starting the search.
        click(home, R.id.pickup_book);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Negative balance", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // No trip is stored while the dialog is up.
        assertNull(prefs().getString("current_trip1"));

        // The positive button opens Payments, reached through next after the clock is advanced 100
        // ms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        next(ViewPaymentsImpl.class);
        // Home stays in R.id.content behind Payments.
        assertTrue(launcher.getFragmentManager().findFragmentById(R.id.content) instanceof ViewPickupImpl);
    }

    @Test
    public void passengerUnknownToTheServerIsDroppedAndTheAppRestarts() {
        // A passenger stored only in prefs, with an id the server does not know.
        ModelPassenger gone = new ModelPassenger();
        gone.passengerId = "999999";
        gone.telephone = "+525500089999";
        gone.name = "Olga Olvidada";
        prefs().saveObject("passenger", gone);
        ViewPickupImpl home = home();
        waitForAddress(home, "Plaza de la Constitución 2");

        // Booking is what makes the server reject this passenger.
        click(home, R.id.pickup_book);
        waitFor(() -> app.getString(R.string.passenger_need_registration).equals(ShadowToast.getTextOfLatestToast()));
        // The stored passenger is dropped, and the launcher restarts with FLAG_ACTIVITY_CLEAR_TASK
        // set, leaving no trip behind.
        assertNull(passenger());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewLauncherImpl.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(prefs().getString("current_trip1"));
    }
}
