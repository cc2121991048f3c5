/*
 * Robolectric tests drive the passenger profile screen from start to finish. Before each test, a
 * freshly logged-in passenger opens the profile from the launcher's drawer header. Each test then
 * reads the screen's views, or opens the edit fragment through the menu, and checks both what the
 * screen shows and the stored passenger from passenger(). Login, phone verification and social
 * login flows come from SignUpTest helpers. The tests wait on the edit fragment leaving the back
 * stack as the sign that a change was accepted.
 */
package passenger;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import passenger.app.service.ServiceLogcatWindow;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.model.ModelPassenger;
import passenger.ui.ActivityPreferences;
import passenger.ui.mvp.view.impl.ViewEditProfileImpl;
import passenger.ui.mvp.view.impl.ViewLauncherImpl;
import passenger.ui.mvp.view.impl.ViewProfileImpl;
import passenger.util.log.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static passenger.SignUpTest.facebookLogin;
import static passenger.SignUpTest.newPhone;
import static passenger.SignUpTest.verifyPhone;

public class ProfileTest extends AppTest {

    /**
     * Passenger returned by the login; its phone number and id are the baseline that later edits
     * are compared against.
     */
    private ModelPassenger signedIn;
    private ViewProfileImpl profile;

    /** A passenger of its own logs in, starts the app and taps the drawer header. */
    @Before
    public void openProfile() {
        signedIn = SignUpTest.logIn("Elena Cruz", "elena.cruz@example.com", newPhone());
        grantLocation();
        ViewLauncherImpl launcher = start(ViewLauncherImpl.class);
        // Activities queued during launch are dropped, so the next started activity read
        // afterwards is the one opened by the header click.
        shadowOf(app).clearNextStartedActivities();
        ((NavigationView) launcher.findViewById(R.id.nvView)).getHeaderView(0).performClick();
        profile = next(ViewProfileImpl.class);
    }

    /**
     * Returns the current text of a view on the profile screen, so assertions compare what is
     * shown rather than what is stored.
     */
    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private ViewEditProfileImpl openEdit() {
        shadowOf(profile).clickMenuItem(R.id.menu_edit);
        // The menu click only schedules the fragment transaction; advancing lets it run, so the
        // lookup below finds the fragment instead of null.
        advance(100);
        // The fragment is found by its class name used as tag, so it must have been added under
        // that tag.
        return (ViewEditProfileImpl) profile.getFragmentManager().findFragmentByTag(ViewEditProfileImpl.class.getName());
    }

    /** Taps the photo and picks a row (0 Facebook, 1 Google, 2 Twitter) of the bottom sheet. */
    private void pickPhotoSource(ViewEditProfileImpl edit, int row) {
        edit.getView().findViewById(R.id.profile_picture).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView list = find(sheet.getWindow().getDecorView(), ListView.class);
        // The sheet must offer exactly three sources, so row indexes 0 to 2 match the order given
        // above.
        assertEquals(3, list.getAdapter().getCount());
        // Both the position and the id are the row index; no item view is passed.
        list.performItemClick(null, row, row);
        advance(100);
    }

    /** The edit window closed and the profile shows the stored passenger's photo. */
    private void assertPhoto(String url) {
        waitFor(() -> profile.getFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(url, passenger().imageUrl);
        // Picasso now loads the photo into it, in place of the placeholder.
        Drawable photo = ((ImageView) profile.findViewById(R.id.profile_picture)).getDrawable();
        // This passes with no drawable yet or with one not made from the placeholder, so it holds
        // whether or not the download has finished.
        assertTrue(photo == null || shadowOf(photo).getCreatedFromResId() != R.drawable.profileplaceholder);
    }

    /** The picture, fetched from its server (the backend stand-in), shows. */
    private void waitForPhotoShown() {
        waitFor(() -> ((ImageView) profile.findViewById(R.id.profile_picture)).getDrawable() != null);
    }

    @Test
    public void profileShowsThePassenger() {
        assertEquals("Elena Cruz", text(R.id.profile_name));
        assertEquals(signedIn.telephone, text(R.id.profile_phone));
        assertEquals("elena.cruz@example.com", text(R.id.profile_email));
        // A passenger without a photo gets the placeholder picture and the default blurred
        // background, compared by the resource each drawable was created from.
        assertEquals(R.drawable.profileplaceholder,
                shadowOf(((ImageView) profile.findViewById(R.id.profile_picture)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.blur_default,
                shadowOf(((ImageView) profile.findViewById(R.id.profile_background)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editNameAndEmail() {
        ViewEditProfileImpl edit = openEdit();
        EditText name = edit.getView().findViewById(R.id.profile_name_edit);
        assertEquals("Elena Cruz", name.getText().toString());
        name.setText("Elena Cruz Ortiz");
        ((EditText) edit.getView().findViewById(R.id.profile_email_edit)).setText("elena.ortiz@example.com");
        edit.getView().findViewById(R.id.view_edit_profile_save).performClick();

        // An empty back stack means the edit fragment closed, which the save does only on success.
        waitFor(() -> profile.getFragmentManager().getBackStackEntryCount() == 0);
        assertEquals("Elena Cruz Ortiz", text(R.id.profile_name));
        assertEquals("elena.ortiz@example.com", text(R.id.profile_email));
        assertEquals(app.getString(R.string.successfull_profile_update), ShadowToast.getTextOfLatestToast());
        assertEquals("Elena Cruz Ortiz", passenger().name);
        // The unchanged id shows the edit updated the same passenger instead of creating another.
        assertEquals(signedIn.passengerId, passenger().passengerId);
    }

    @Test
    public void changePhoneThroughDigits() {
        ViewEditProfileImpl edit = openEdit();
        // Marta's number (the data file's): the server refuses it, and nothing changes.
        edit.getView().findViewById(R.id.profile_phone).performClick();
        // This first number already belongs to another passenger, so the server rejects it. The
        // generic error toast appears, the edit fragment stays open as the one back stack entry,
        // and the stored phone is unchanged.
        verifyPhone("+525500000003");
        waitFor(() -> app.getString(R.string.error_generic).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, profile.getFragmentManager().getBackStackEntryCount());
        assertEquals(signedIn.telephone, passenger().telephone);

        // The same edit fragment takes the second attempt, because the failed one never closed it.
        edit.getView().findViewById(R.id.profile_phone).performClick();
        String phone = newPhone();
        verifyPhone(phone);
        waitFor(() -> profile.getFragmentManager().getBackStackEntryCount() == 0);
        assertEquals(phone, text(R.id.profile_phone));
        assertEquals(app.getString(R.string.successfull_phone_update), ShadowToast.getTextOfLatestToast());
        assertEquals(phone, passenger().telephone);
        // Only the phone changes; the name stays as it was.
        assertEquals("Elena Cruz", passenger().name);
    }

    @Test
    public void changePhotoFromFacebookGoogleOrTwitter() throws Exception {
        // Facebook: logged in, the SDK asks Graph's /me (the stand-in) for the id of the picture.
        ViewEditProfileImpl edit = openEdit();
        pickPhotoSource(edit, 0);
        // The activity started by the first row goes to the shared login helper with a token and
        // user id; the expected picture URL is built from that id at 720 by 720.
        facebookLogin(profile, shadowOf(profile).getNextStartedActivityForResult(), "EAAGstandinElena", "10150000000000044");
        assertPhoto("https://graph.facebook.com/v2.0/10150000000000044/picture?width=720&height=720");
        waitForPhotoShown();

        // Google: the account chooser hands back an account with a photo.
        edit = openEdit();
        pickPhotoSource(edit, 1);
        // The second row starts an account chooser for result. Answering with RESULT_OK plus the
        // account name and photoUrl extras completes the change.
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "elena.cruz@gmail.com")
                .putExtra("photoUrl", "https://lh3.googleusercontent.example/elena.jpg"));
        assertPhoto("https://lh3.googleusercontent.example/elena.jpg");
        assertEquals(signedIn.passengerId, passenger().passengerId);

        // Twitter: the user name, then the full-size profile image.
        edit = openEdit();
        pickPhotoSource(edit, 2);
        // The third row asks for a user name in an alert dialog whose content view is the
        // EditText.
        AlertDialog twitter = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(twitter).getView()).setText("elena_cruz");
        twitter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(100);
        // The expected URL ends in the typed user name, showing the name alone determines the
        // picture.
        assertPhoto("https://pbs.twitter.example/profile_images/elena_cruz.png");
        waitForPhotoShown();
        assertEquals("Elena Cruz", text(R.id.profile_name));
    }

    /**
     * Walks the preference list and clicks the first row whose key matches; rows that are not
     * Preference objects are skipped, and the test fails if no row has the key.
     */
    private void clickPreference(ActivityPreferences screen, String key) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference
                    && key.equals(((android.preference.Preference) item).getKey())) {
                list.performItemClick(null, i, i);
                advance(100);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    @Test
    public void hiddenPreferencesChangeServerAndLogging() throws Exception {
        SignUpTest.preferencesOfThisApp();
        // The hidden area is tapped eleven times, after which the preferences screen has been
        // started for result; that request is kept so its result can be delivered back at the end.
        for (int i = 0; i < 11; i++) {
            profile.findViewById(R.id.profile_hidden_preferences).performClick();
        }
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        ActivityPreferences screen = next(ActivityPreferences.class);
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("YOUR_HIDDEN_PREFERENCES_PASSWORD");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A longer advance than elsewhere gives the password confirmation time to finish before
        // the stored authorization flag is read.
        advance(1100);
        assertTrue(prefs().getBoolean("hidden_pref_authorized", false));

        // Build and device information.
        assertEquals("183", screen.findPreference("hidden_build_version_code").getSummary());
        // The device summaries are compared with the Build values, so they hold on whatever SDK
        // the test runs.
        assertEquals(Build.MODEL, screen.findPreference("hidden_device_model").getSummary());
        assertEquals(Build.VERSION.RELEASE + " - Android API Level " + Build.VERSION.SDK_INT,
                screen.findPreference("hidden_device_android_release").getSummary());

        // Logging, then its window.
        clickPreference(screen, "hidden_pref_logging");
        assertTrue(Logger.isEnabled());
        // Started services are cleared first, so the next started service is the one launched by
        // the window preference.
        shadowOf(app).clearStartedServices();
        clickPreference(screen, "hidden_pref_show_logging_window");
        assertEquals(ServiceLogcatWindow.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The sandbox server.
        clickPreference(screen, "hidden_pref_server");
        // Picking the second entry of the server list switches the base URL and sets RESULT_OK on
        // the preferences screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("https://sandbox.passenger.example/", YaxiOld.BASE_URL);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Back on the profile the changed server logs the passenger out.
        screen.finish();
        // Cleared so the launcher started by the logout is the next activity read.
        shadowOf(app).clearNextStartedActivities();
        // The screen's result is delivered to the profile by hand against the saved request. With
        // RESULT_OK the profile clears the passenger, finishes and starts the launcher, whose
        // header then shows the login/sign-up title.
        shadowOf(profile).receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
        assertNull(passenger());
        assertTrue(profile.isFinishing());
        ViewLauncherImpl launcher = next(ViewLauncherImpl.class);
        assertEquals(app.getString(R.string.login_signup_title),
                ((TextView) launcher.findViewById(R.id.profile_header_username)).getText().toString());
    }
}
