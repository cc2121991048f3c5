/*
 * Robolectric tests of the ways a passenger gets an account or logs in. The drawer header opens
 * the social sign-up screen, where a chosen Google account or a Facebook login supplies the
 * profile and the phone dialog completes the sign-up; the phone-login screen takes a typed name
 * and email instead. Each test drives real views, menus and dialogs and feeds activity results
 * back through ShadowActivity. It then checks the passenger stored under the "passenger" key, the
 * toasts, and which screens start or finish. The static helpers are package-visible so other
 * classes in the package can repeat the same steps, and reflection reaches the presenter and the
 * static preference helper.
 */
package passenger;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

import passenger.app.PassengerApplication;
import passenger.app.helper.HelperPreference;
import passenger.logic.model.ModelPassenger;
import passenger.ui.ActivityPreferences;
import passenger.ui.mvp.view.impl.ViewAddPaymentMethodImpl;
import passenger.ui.mvp.view.impl.ViewLauncherImpl;
import passenger.ui.mvp.view.impl.ViewOnboardingPaymentImpl;
import passenger.ui.mvp.view.impl.ViewPickupImpl;
import passenger.ui.mvp.view.impl.ViewSignupPhoneImpl;
import passenger.ui.mvp.view.impl.ViewSocialSignUpImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    /**
     * Set by openSignUp and kept so the Facebook test can resume the launcher that stays
     * underneath the sign-up screens.
     */
    private ViewLauncherImpl launcher;

    /** A number of this test's range that the backend has most likely not seen yet. */
    static String newPhone() {
        // nextInt(10000) gives 0 to 9999 and %04d pads it to four digits, so 7 becomes 0007 and
        // every number has the same length; with only ten thousand endings, a repeat over many
        // runs is possible.
        return String.format("+52550010%04d", new Random().nextInt(10000));
    }

    /** Types the number into the Digits dialog and confirms it. */
    static void verifyPhone(String phone) {
        // Relies on the phone dialog being the most recent AlertDialog; any alert opened after it
        // would receive the text instead.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(phone);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the caller continues, so
        // the verification request is already under way on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Facebook's login page (Facebook's app or site, absent here) handing the SDK its result: the
     * stand-in's Graph user with this access token logged in.
     */
    static void facebookLogin(Activity activity, ShadowActivity.IntentForResult login, String accessToken, String userId) throws Exception {
        // Fails early if the click launched anything but the SDK's FacebookActivity, since the
        // result built below only answers that request.
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        // LoginClient's Result and Request types are reached by name through reflection, and
        // invoke gets a null receiver because createTokenResult is static.
        Class<?> result = Class.forName("com.facebook.login.LoginClient$Result");
        Method create = result.getDeclaredMethod("createTokenResult", Class.forName("com.facebook.login.LoginClient$Request"), AccessToken.class);
        create.setAccessible(true);
        // Every token built here carries the public_profile and email permissions, whatever access
        // token string and user id are passed in.
        AccessToken token = new AccessToken(accessToken, FacebookSdk.getApplicationId(), userId, Arrays.asList("public_profile", "email"),
                null, AccessTokenSource.WEB_VIEW, null, null, null);
        // The request is read back out of the intent the SDK started, so the result refers to the
        // very request the SDK is waiting on.
        Object request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // RESULT_OK, with the parcelled result under the extra key the login fragment reads, is
        // what a finished login delivers to the activity.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, token)));
    }

    /** The presenter a screen (activity or fragment) works with. */
    @SuppressWarnings("unchecked")
    static <T> T presenter(Object view) throws Exception {
        // Starts at the runtime class and climbs the hierarchy, because mPresenter may be declared
        // in a base screen class rather than the concrete one.
        Class<?> type = view.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField("mPresenter");
                field.setAccessible(true);
                // The cast is unchecked, so a wrong T only fails where the caller uses the value.
                return (T) field.get(view);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
    }

    /**
     * ActivityPreferences keeps the preference helper of the first app it saw in a static; under
     * Robolectric each test has a new app in the same class loader, so point that helper at this one.
     */
    static void preferencesOfThisApp() throws Exception {
        // mPrefHelper is static, so helper.get(null) below reads it without an instance.
        Field helper = ActivityPreferences.class.getDeclaredField("mPrefHelper");
        helper.setAccessible(true);
        Field preferences = HelperPreference.class.getDeclaredField("mSharedPreferences");
        preferences.setAccessible(true);
        // Only the SharedPreferences inside the existing helper is replaced. The preferences
        // screen then reads and writes this test's store, including the hidden_pref_authorized
        // flag checked later.
        preferences.set(helper.get(null), HelperPreference.get().getPreferences());
    }

    /** Logs in through the phone-login screen; the passenger is stored verified. */
    static ModelPassenger logIn(String name, String email, String phone) {
        // Starts the phone-login screen directly, without the launcher or the social sign-up
        // screen.
        ViewSignupPhoneImpl login = start(ViewSignupPhoneImpl.class);
        ((TextView) login.findViewById(R.id.signup_name)).setText(name);
        ((TextView) login.findViewById(R.id.signup_email)).setText(email);
        // The OK menu item validates the name and email, and only input that passes opens the
        // phone dialog that verifyPhone fills.
        shadowOf(login).clickMenuItem(R.id.menu_edit_ok);
        verifyPhone(phone);
        // Waits on the stored flag rather than on a screen, since the login ends by storing the
        // verified passenger.
        waitFor(() -> HelperPreference.get().getObject("passenger", ModelPassenger.class).isVerified);
        // Drops the activities the login started, so a later next() in the caller does not pick
        // them up.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Returns a fresh read from preferences, not an object held by the screen.
        return HelperPreference.get().getObject("passenger", ModelPassenger.class);
    }

    /** Starts the app logged out, with location granted, and taps the drawer header. */
    private ViewSocialSignUpImpl openSignUp() {
        // Location is granted first so the launcher does not stop at the permission screen.
        grantLocation();
        launcher = start(ViewLauncherImpl.class);
        // Drops the activities the launcher started, such as the splash, so next() below returns
        // the screen opened by tapping header 0 of the drawer.
        shadowOf(app).clearNextStartedActivities();
        ((NavigationView) launcher.findViewById(R.id.nvView)).getHeaderView(0).performClick();
        return next(ViewSocialSignUpImpl.class);
    }

    private void chooseGoogleAccount(ViewSocialSignUpImpl signUp) {
        signUp.findViewById(R.id.signup_google).performClick();
        // The Google button starts an activity for result; clearing the app's queue afterwards
        // keeps that intent out of later next() calls.
        ShadowActivity.IntentForResult chooser = shadowOf(signUp).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        // Compares only the component with the one AccountManager builds for "com.google"
        // accounts, so extras such as the prompt flag go unchecked.
        assertEquals(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null,
                null, null).getComponent(), chooser.intent.getComponent());
        // The result carries the account name plus displayName and photoUrl extras, which the
        // Google test reads back as the stored email, name and image.
        shadowOf(signUp).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, "marta.ruiz@gmail.com")
                .putExtra("displayName", "Marta Ruiz")
                .putExtra("photoUrl", "https://lh3.googleusercontent.example/marta.jpg"));
    }

    @Test
    public void signUpWithGoogleThenAddCardLater() {
        ViewSocialSignUpImpl signUp = openSignUp();
        chooseGoogleAccount(signUp);
        String phone = newPhone();
        verifyPhone(phone);
        // The passenger is stored only after the phone is verified, so this waits through the
        // sign-up request.
        waitFor(() -> passenger() != null);
        ModelPassenger stored = passenger();
        assertTrue(stored.isVerified);
        assertNotNull(stored.passengerId);
        assertEquals("Marta Ruiz", stored.name);
        assertEquals("marta.ruiz@gmail.com", stored.email);
        assertEquals("https://lh3.googleusercontent.example/marta.jpg", stored.imageUrl);
        assertEquals(phone, stored.telephone);
        // The last dialog shown during sign-up must be closed by the time the passenger is stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(signUp.isFinishing());

        // Onboarding: "later" goes home without the splash.
        ViewOnboardingPaymentImpl onboarding = next(ViewOnboardingPaymentImpl.class);
        onboarding.findViewById(R.id.on_boarding_add_card_later).performClick();
        assertTrue(onboarding.isFinishing());
        ViewLauncherImpl home = next(ViewLauncherImpl.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The pickup fragment can be attached later than the launcher, so this waits for it.
        waitFor(() -> home.getFragmentManager().findFragmentById(R.id.content) instanceof ViewPickupImpl);
        assertEquals("Marta Ruiz", ((TextView) home.findViewById(R.id.profile_header_username)).getText().toString());
    }

    @Test
    public void signUpWithFacebookThenAddCard() throws Exception {
        ViewSocialSignUpImpl signUp = openSignUp();
        signUp.findViewById(R.id.signup_facebook).performClick();
        ShadowActivity.IntentForResult login = shadowOf(signUp).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        // Logged in, the SDK asks Graph's /me (the stand-in), and the phone step follows.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        facebookLogin(signUp, login, "EAAGstandinSofia", "10150000000000042");
        // Comparing with the alert captured before the login tells the new phone dialog apart: it
        // appears once the profile request has finished.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        verifyPhone(newPhone());
        waitFor(() -> passenger() != null);
        assertTrue(passenger().isVerified);
        assertEquals("Sofía Díaz", passenger().name);
        // The picture URL is built from the user id passed to facebookLogin, at a size of 720 by
        // 720.
        assertEquals("https://graph.facebook.com/v2.0/10150000000000042/picture?width=720&height=720",
                passenger().imageUrl);

        // Onboarding: "add card" opens the payment methods; the launcher, back in front, knows the passenger.
        ViewOnboardingPaymentImpl onboarding = next(ViewOnboardingPaymentImpl.class);
        onboarding.findViewById(R.id.on_boarding_add_card).performClick();
        next(ViewAddPaymentMethodImpl.class);
        // The launcher started by openSignUp stays under the sign-up screens, so its header is
        // read directly.
        TextView header = launcher.findViewById(R.id.profile_header_username);
        waitFor(() -> {
            // Resuming the launcher on every check lets it reload the stored passenger, since
            // nothing else brings it to the front here.
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(launcher);
            return header.getText().toString().equals("Sofía Díaz");
        });
    }

    @Test
    public void logInWithNameEmailAndPhone() {
        ViewSocialSignUpImpl signUp = openSignUp();
        // The old-login link leads from social sign-up to the phone-login screen.
        signUp.findViewById(R.id.social_signup_old_login).performClick();
        ViewSignupPhoneImpl login = next(ViewSignupPhoneImpl.class);
        ((TextView) login.findViewById(R.id.signup_name)).setText("Pablo Soto");
        ((TextView) login.findViewById(R.id.signup_email)).setText("pablo.soto@example.com");
        shadowOf(login).clickMenuItem(R.id.menu_edit_ok);

        String phone = newPhone();
        verifyPhone(phone);
        waitFor(() -> passenger().isVerified);
        assertEquals("Pablo Soto", passenger().name);
        assertEquals(phone, passenger().telephone);
        // The last dialog shown during the login must be closed once the passenger is verified.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The phone login ends on the launcher, whose header shows the typed name.
        ViewLauncherImpl home = next(ViewLauncherImpl.class);
        assertEquals("Pablo Soto", ((TextView) home.findViewById(R.id.profile_header_username)).getText().toString());
    }

    @Test
    public void termsOpenTheLegalPage() {
        // Both screens must open the same URI, parsed once from the legal_link string.
        Uri legal = Uri.parse(app.getString(R.string.legal_link));
        ViewSocialSignUpImpl signUp = start(ViewSocialSignUpImpl.class);
        signUp.findViewById(R.id.social_signup_terms_conditions).performClick();
        // Other activities may have been started first, so nextStartedView skips to the first VIEW
        // intent.
        assertEquals(legal, nextStartedView().getData());
        ViewSignupPhoneImpl login = start(ViewSignupPhoneImpl.class);
        login.findViewById(R.id.signup_terms_conditions).performClick();
        assertEquals(legal, nextStartedView().getData());
    }

    /**
     * Drains the app's started-activity queue until an ACTION_VIEW intent comes up, discarding
     * those before it; a queue that runs out first ends in a NullPointerException.
     */
    private Intent nextStartedView() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent;
    }

    @Test
    public void phoneLoginRefusesBadInputAndUnverifiedPassenger() throws Exception {
        ViewSignupPhoneImpl login = start(ViewSignupPhoneImpl.class);
        TextView name = login.findViewById(R.id.signup_name);
        TextView email = login.findViewById(R.id.signup_email);
        email.setText("pablo.soto@example.com");
        // The name is left empty, so the name field gets the error and nothing else happens.
        shadowOf(login).clickMenuItem(R.id.menu_edit_ok);
        assertEquals(app.getString(R.string.error_name_unavailable), name.getError().toString());

        name.setText("Pablo Soto");
        // An email without a domain suffix is refused through the email field's error.
        email.setText("pablo.soto@example");
        shadowOf(login).clickMenuItem(R.id.menu_edit_ok);
        assertEquals(app.getString(R.string.error_email_unavailable), email.getError().toString());
        // Neither refusal opened the phone dialog or stored a passenger.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(passenger());

        // The stand-in validates every number; here the server answers a passenger it did not validate.
        email.setText("pablo.soto@example.com");
        // Valid input now opens the phone dialog.
        shadowOf(login).clickMenuItem(R.id.menu_edit_ok);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        Object presenter = presenter(login);
        Method onSuccess = presenter.getClass().getDeclaredMethod("onSuccess", ModelPassenger.class);
        onSuccess.setAccessible(true);
        // Invokes the presenter's onSuccess through reflection with a new ModelPassenger, the
        // answer the server would give for an unverified number.
        onSuccess.invoke(presenter, new ModelPassenger());
        // An unverified answer is reported with the connection-error toast.
        assertEquals(app.getString(R.string.internet_connection_error), ShadowToast.getTextOfLatestToast());
        assertFalse(passenger().isVerified);
        // The passenger is still stored, unverified, with the email from the form.
        assertEquals("pablo.soto@example.com", passenger().email);
        shadowOf(app).clearNextStartedActivities();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void socialSignUpErrorsCloseTheLoadingDialog() throws Exception {
        ViewSocialSignUpImpl signUp = openSignUp();
        // Facebook's /me without the email permission.
        signUp.findViewById(R.id.signup_facebook).performClick();
        facebookLogin(signUp, shadowOf(signUp).getNextStartedActivityForResult(), "EAAGstandinNoEmail", "10150000000000043");
        // The profile answer for this token lacks the email, which ends in the generic error toast
        // without a phone dialog.
        waitFor(() -> app.getString(R.string.error_generic).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The server can't be reached.
        PassengerApplication.INSTANCE.initApi("https://unreachable.passenger.example/");
        chooseGoogleAccount(signUp);
        verifyPhone(newPhone());
        // The dialog open right after the phone step is the one whose closing is checked below.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> app.getString(R.string.internet_connection_error).equals(ShadowToast.getTextOfLatestToast()));
        // A second of looper time lets any dismissal posted after the error run.
        advance(1000);
        assertFalse(loading.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(passenger());
        // The sign-up screen stays open, so the user can try again.
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void hiddenPreferencesFromSignUpScreensAskThePassword() throws Exception {
        // Must run before the preferences screen is created, so that screen works on this test's
        // preferences.
        preferencesOfThisApp();
        ViewSocialSignUpImpl signUp = start(ViewSocialSignUpImpl.class);
        shadowOf(app).clearNextStartedActivities();
        // Ten taps are not enough: nothing is started for result.
        for (int i = 0; i < 10; i++) {
            signUp.findViewById(R.id.signup_social_hidden_preferences).performClick();
        }
        assertNull(shadowOf(signUp).getNextStartedActivityForResult());
        // The eleventh tap opens the preferences, which ask for a password first.
        signUp.findViewById(R.id.signup_social_hidden_preferences).performClick();
        ShadowActivity.IntentForResult request = shadowOf(signUp).getNextStartedActivityForResult();
        ActivityPreferences preferences = next(ActivityPreferences.class);
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("secret");
        // A password the screen does not accept: it finishes and shows the wrong-password toast.
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 100 ms of looper time lets the finish and the toast posted from the click happen.
        advance(100);
        assertTrue(preferences.isFinishing());
        assertEquals(app.getString(R.string.password_wrong), ShadowToast.getTextOfLatestToast());
        // The authorized flag stays false, so the next visit asks for the password again.
        assertFalse(prefs().getBoolean("hidden_pref_authorized", false));

        // Had the server been changed there (RESULT_OK), the app starts again from the launcher.
        shadowOf(signUp).receiveResult(request.intent, Activity.RESULT_OK, null);
        // RESULT_OK fed back as the preferences screen would send it after a server change
        // finishes the sign-up screen and restarts the launcher.
        assertTrue(signUp.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ViewLauncherImpl.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK means the restarted launcher replaces the whole task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The phone-login screen opens them too.
        ViewSignupPhoneImpl login = start(ViewSignupPhoneImpl.class);
        shadowOf(app).clearNextStartedActivities();
        // The same eleven taps open the preferences from the phone-login screen as well.
        for (int i = 0; i < 11; i++) {
            login.findViewById(R.id.signup_hidden_preferences).performClick();
        }
        next(ActivityPreferences.class);
    }
}
