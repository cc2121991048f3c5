package passenger;

import android.Manifest;
import android.app.Fragment;

import org.junit.Test;

import passenger.ui.mvp.view.impl.ViewLauncherImpl;
import passenger.ui.mvp.view.impl.ViewMissingGmsImpl;
import passenger.ui.mvp.view.impl.ViewPermissionsImpl;
import passenger.ui.mvp.view.impl.ViewPickupImpl;
import passenger.ui.mvp.view.impl.ViewSplashImpl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void newUserGetsSplashThenPermissionThenHome() {
        ViewLauncherImpl launcher = start(ViewLauncherImpl.class);
        ViewSplashImpl splash = next(ViewSplashImpl.class);
        advance(2000);
        Fragment permissions = splash.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(permissions instanceof ViewPermissionsImpl);

        grantLocation();
        permissions.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0, 0});
        waitFor(splash::isFinishing);
        waitFor(() -> launcher.getFragmentManager().findFragmentById(R.id.content) instanceof ViewPickupImpl);
    }

    @Test
    public void missingPlayServicesShowsItsScreen() {
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        ViewLauncherImpl launcher = start(ViewLauncherImpl.class);
        assertTrue(launcher.isFinishing());
        ViewMissingGmsImpl missing = next(ViewMissingGmsImpl.class);
        assertFalse(missing.isFinishing());
        assertNotNull(missing.findViewById(R.id.missing_gms_button));
    }
}
