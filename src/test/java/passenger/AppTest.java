package passenger;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperTrip;
import passenger.bus.logic.BusLogic;
import passenger.logic.action.impl.ActionRegisterPassengerDigitsImpl;
import passenger.logic.model.ModelPassenger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it starts (PassengerApplication, the manifest), on a device with Play services, talking
 * to the backend stand-in; helpers to wait for the background requests and follow started activities.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.AndroidHttpForFacebook.class, instrumentedPackages = "com.facebook")
public abstract class AppTest {

    /**
     * The Facebook SDK asks every connection for chunked streaming, which Android's HTTP stack
     * ignores on a GET and the JVM's refuses (ProtocolException): here its Graph requests get a
     * connection as Android would send them.
     */
    @Implements(value = GraphRequest.class, isInAndroidSdk = false)
    public static class AndroidHttpForFacebook {
        @Implementation
        protected static HttpURLConnection createConnection(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    protected Application app;

    /**
     * Robolectric keeps the app's static state between tests: each test gets a fresh bus and trip
     * holder, as a new process would, so screens of earlier tests can't hear its events.
     */
    @Before
    public void freshProcessState() {
        ReflectionHelpers.setStaticField(BusLogic.class, "INSTANCE", new BusLogic());
        ReflectionHelpers.setStaticField(HelperTrip.class, "INSTANCE", new HelperTrip());
        // Facebook's SDK keeps the logged-in user in a static as well.
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : STARTED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        STARTED.clear();
    }

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    protected HelperPreference prefs() {
        return HelperPreference.get();
    }

    protected ModelPassenger passenger() {
        return prefs().getObject("passenger", ModelPassenger.class);
    }

    /** Registers the passenger with the backend through the app's action, as after the phone check. */
    protected static ModelPassenger register(String phone, String name, String email) {
        ModelPassenger p = new ModelPassenger();
        p.telephone = phone;
        p.name = name;
        p.email = email;
        return new ActionRegisterPassengerDigitsImpl().withParams(p, "https://api.digits.com/1.1/sdk/account.json",
                "OAuth oauth_token=\"test\"").observable().toBlocking().single();
    }

    /** Registers the passenger and keeps it as the sign-up screens do. */
    protected ModelPassenger signIn(String phone, String name, String email) {
        ModelPassenger p = register(phone, name, email);
        prefs().saveObject("passenger", p);
        HelperNotification.get().setPassenger(p);
        return p;
    }

    /** The first view of the given type in the tree. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper, its clock going 100 ms a turn, until the condition holds, while background
     * requests go on.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Lets the app's timers (splash, polling, debounce) run. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // An activity that finishes in onCreate goes straight to onDestroy, as on a device.
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible();
            STARTED.add(controller);
        }
        return controller.get();
    }

    /**
     * The screen comes back to the front, as when the ones over it close: Android paused and
     * stopped it, its state saved, when they covered it.
     */
    protected static void backTo(Activity activity) {
        for (ActivityController<?> controller : STARTED) {
            if (controller.get() == activity) {
                controller.pause().saveInstanceState(new Bundle()).stop().restart().resume();
            }
        }
    }

    /** The next activity that the app started, which must be of the given type, started as Android would. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }
}
