/*
 * Checks payments, free rides and promo codes through the app's screens, against the server and
 * the app's prefs. Each test signs a passenger in, often under a number from freshPhone. It may
 * tokenize cards for that passenger through the app's action, then start the launcher with home()
 * and open a screen from the drawer. Assertions read rows as laid out in the balance fragment,
 * toasts and dialogs, the passenger and payments stored in prefs, and what the server answers
 * through launchingInfo. cards() counts only rows that are laid out, so the tall qualifier keeps
 * every method of these tests on screen.
 */
package passenger;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import passenger.app.helper.HelperTrip;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventCardSuccess;
import passenger.data.net.yaxi.dto.LaunchingInfo;
import passenger.data.net.yaxi.dto.ModelPaypal;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.impl.ActionTokenizeCardImpl;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelPayments;
import passenger.ui.mvp.view.impl.ViewAddCreditCardImpl;
import passenger.ui.mvp.view.impl.ViewAddPaymentMethodImpl;
import passenger.ui.mvp.view.impl.ViewAddPaypalImpl;
import passenger.ui.mvp.view.impl.ViewBalanceImpl;
import passenger.ui.mvp.view.impl.ViewEmptyPaymentsImpl;
import passenger.ui.mvp.view.impl.ViewFreeRideImpl;
import passenger.ui.mvp.view.impl.ViewLauncherImpl;
import passenger.ui.mvp.view.impl.ViewPaymentMethodsImpl;
import passenger.ui.mvp.view.impl.ViewPaymentsImpl;
import passenger.ui.mvp.view.impl.ViewRedeemCodeImpl;
import passenger.ui.mvp.view.impl.ViewSplashImpl;
import passenger.util.UtilPayments;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payments (cards, PayPal, the default method, the negative balance), free rides and promo codes,
 * from the drawer of the app as it starts, for a passenger signed in against the backend stand-in;
 * on a phone tall enough to show a few payment methods at once.
 */
@Config(qualifiers = "w360dp-h760dp")
public class PaymentsTest extends AppTest {

    @Test
    public void paymentsWithoutMethodShowEmptyScreenWhoseButtonAddsOne() {
        // A fresh number means the server has no payment method for this passenger.
        signIn(freshPhone());
        ViewPaymentsImpl payments = drawer(home(), R.id.menu_payments, ViewPaymentsImpl.class);
        waitFor(() -> content(payments) != null);
        // With no method, the content of Payments is the empty screen, not the balance fragment.
        assertTrue(content(payments) instanceof ViewEmptyPaymentsImpl);
        payments.findViewById(R.id.payments_add).performClick();
        ViewAddPaymentMethodImpl add = next(ViewAddPaymentMethodImpl.class);
        ViewAddCreditCardImpl card = typeCard(add, "4111111111111111");
        menu(card, R.id.menu_edit_ok);
        waitFor(add::isFinishing);
        // Back on Payments, the list of the first card takes the empty screen's place.
        backTo(payments);
        waitFor(() -> cards(payments).size() == 2);
        assertEquals(asList("Cash", "1111"), cards(payments));
    }

    @Test
    public void cardTypedInIsTokenizedAndJoinsTheListWhichReloads() {
        ModelPassenger p = signIn(freshPhone());
        // This card is tokenized before the app starts, so Payments loads it from the server.
        addCard(p, "4111111111111111");
        ViewPaymentsImpl payments = drawer(home(), R.id.menu_payments, ViewPaymentsImpl.class);
        waitFor(() -> cards(payments).size() == 2);
        assertEquals(asList("MXN 0.00"), balances(payments));
        assertEquals(asList("Cash", "1111"), cards(payments));
        List<Boolean> posted = new ArrayList<>();
        // Collects the updatePaymentsMethod flag of each EventCardSuccess posted from here on.
        BusLogic.get().observable(EventCardSuccess.class).subscribe(e -> posted.add(e.updatePaymentsMethod));

        payments.findViewById(R.id.payments_add).performClick();
        ViewAddPaymentMethodImpl add = next(ViewAddPaymentMethodImpl.class);
        ViewAddCreditCardImpl card = typeCard(add, "5555555555554444");
        // The number is shown in groups of four, and "1230" is shown as "12/30".
        assertEquals("5555 5555 5555 4444", text(card, R.id.view_add_new_card_number));
        assertEquals("12/30", text(card, R.id.view_add_new_card_expiration));
        menu(card, R.id.menu_edit_ok);

        // The card screen closes first, with its toast, and then the add screen.
        waitFor(card::isFinishing);
        assertEquals("Your card has been added", ShadowToast.getTextOfLatestToast());
        waitFor(add::isFinishing);
        waitFor(() -> cards(payments).size() == 3);
        assertEquals(asList("Cash", "1111", "4444"), cards(payments));
        // The stored payments hold the two cards only; Cash is not among the stored methods.
        assertEquals(2, prefs().getObject("payments", ModelPayments.class).paymentMethods.size());
        // The server lists the new card second, by last digits and brand.
        List<ModelPaymentMethod> onServer = launchingInfo(p).payments.paymentMethods;
        assertEquals("4444", onServer.get(1).lastDigits);
        assertEquals("mastercard", onServer.get(1).cardType);
        // The add screen passes the card's success on once, and not its own event again.
        advance(1000);
        // One second later, exactly two events have been posted: false, then true.
        assertEquals(asList(false, true), posted);
    }

    @Test
    public void cardFieldsAreCheckedAsTypedAndARefusedCardStaysOut() {
        ModelPassenger p = signIn(freshPhone());
        ViewPaymentsImpl payments = drawer(home(), R.id.menu_payments, ViewPaymentsImpl.class);
        payments.findViewById(R.id.payments_add).performClick();
        next(ViewAddPaymentMethodImpl.class).findViewById(R.id.add_payment_credit_card).performClick();
        ViewAddCreditCardImpl card = next(ViewAddCreditCardImpl.class);
        int name = R.id.view_add_new_card_name, number = R.id.view_add_new_card_number;
        int expiry = R.id.view_add_new_card_expiration, cvv = R.id.view_add_new_card_security_code;

        // typed returns the error shown once focus leaves the field. One word as a name is
        // refused, while an empty field and a full name show no error.
        assertEquals("Please enter both first and last name", typed(card, name, "Ana"));
        assertEquals(null, typed(card, name, ""));
        assertEquals(null, typed(card, name, "Ana Prueba"));
        // This number differs from the accepted one only in its last digit, and it is refused.
        assertEquals("Invalid card number", typed(card, number, "4111111111111112"));
        assertEquals(null, typed(card, number, "4111111111111111"));
        // "0120" is formatted to "01/20" even though the date is refused.
        assertEquals("Invalid expiration date", typed(card, expiry, "0120"));
        assertEquals("01/20", text(card, expiry));
        assertEquals(null, typed(card, expiry, "1230"));
        // A Visa takes three digits of security code, an American Express four.
        waitFor(() -> cvvLength(card) == 3);
        assertEquals(null, typed(card, cvv, "1234"));
        assertEquals("123", text(card, cvv));
        assertEquals("Invalid security code", typed(card, cvv, "12"));
        // An American Express number is grouped 4-6-5 and widens the code to four digits, so "123"
        // is then too short.
        type(card, number, "378282246310005");
        assertEquals("3782 822463 10005", text(card, number));
        waitFor(() -> cvvLength(card) == 4);
        assertEquals(null, typed(card, cvv, "1234"));
        assertEquals("Invalid security code", typed(card, cvv, "123"));
        type(card, cvv, "1234");
        // Switching back to Visa narrows the filter again and cuts the typed "1234" down to "123".
        type(card, number, "4111111111111111");
        waitFor(() -> "123".equals(text(card, cvv)));

        // The tokenizer refuses a well-formed card of a brand it does not take.
        type(card, number, "6011111111111117");
        menu(card, R.id.menu_edit_ok);
        waitFor(() -> "Only Visa, Mastercard and American Express cards are accepted.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!card.isFinishing());
        // Both the stored payments and the server keep a null method list, not an empty one.
        assertEquals(null, prefs().getObject("payments", ModelPayments.class).paymentMethods);
        assertEquals(null, launchingInfo(p).payments.paymentMethods);
    }

    @Test
    public void payPalApprovedInTheWebViewJoinsTheList() throws Exception {
        ModelPassenger p = signIn(freshPhone());
        addCard(p, "4111111111111111");
        ViewPaymentsImpl payments = drawer(home(), R.id.menu_payments, ViewPaymentsImpl.class);
        waitFor(() -> cards(payments).size() == 2);
        payments.findViewById(R.id.payments_add).performClick();
        ViewAddPaymentMethodImpl add = next(ViewAddPaymentMethodImpl.class);
        // PayPal asks for confirmation in a dialog first; its positive button starts the PayPal
        // screen.
        add.findViewById(R.id.add_payment_paypal).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ViewAddPaypalImpl paypal = next(ViewAddPaypalImpl.class);
        WebView web = paypal.findViewById(R.id.webview_paypal);
        String page = shadowOf(web).getLastLoadedUrl();
        // The WebView loads the redirect address saved under "paypal_token".
        assertEquals(prefs().getObject("paypal_token", ModelPaypal.class).redirectUrl, page);
        // The approval page links to the callback, which the WebView hands to the app's client.
        Matcher link = Pattern.compile("href=\"([^\"]*paypal_callback[^\"]*)\"").matcher(get(page));
        assertTrue(link.find());
        // The app's WebViewClient takes over the callback, returning true, which completes the
        // addition.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));

        waitFor(paypal::isFinishing);
        assertEquals("Your wallet account has been added", ShadowToast.getTextOfLatestToast());
        waitFor(add::isFinishing);
        waitFor(() -> cards(payments).size() == 3);
        // The new method is listed as "Paypal" after the card and has type "paypal" on the server.
        assertEquals(asList("Cash", "1111", "Paypal"), cards(payments));
        assertEquals("paypal", launchingInfo(p).payments.paymentMethods.get(1).cardType);
    }

    @Test
    public void defaultMethodChosenInPaymentsOrForARideShowsOnHome() {
        ModelPassenger p = signIn(freshPhone());
        // Two cards are added, and the last one added, the Mastercard, is the default that home
        // shows at the start.
        ModelPaymentMethod visa = addCard(p, "4111111111111111");
        addCard(p, "5555555555554444");
        ViewLauncherImpl launcher = home();
        TextView method = launcher.findViewById(R.id.pickup_selected_payment);
        waitFor(() -> icon(method) == R.drawable.mastercard_white);

        ViewPaymentsImpl payments = drawer(launcher, R.id.menu_payments, ViewPaymentsImpl.class);
        waitFor(() -> cards(payments).size() == 3);
        // starred marks the default with "*".
        assertEquals(asList("Cash", "1111", "4444*"), starred(payments));
        // Tapping a row makes it the default. The change shows in the list, in the stored
        // passenger and in home's icon.
        row(payments, "1111").performClick();
        waitFor(() -> starred(payments).equals(asList("Cash", "1111*", "4444")));
        assertEquals(visa.token, passenger().defaultPaymentMethod);
        waitFor(() -> icon(method) == R.drawable.visa_white);
        // Payments is closed so that home's payment label is reached next.
        payments.finish();

        // For the ride from home: the chooser lists the same methods and closes on a choice.
        method.performClick();
        ViewPaymentMethodsImpl chooser = next(ViewPaymentMethodsImpl.class);
        waitFor(() -> cards(chooser).size() == 3);
        assertEquals(asList("Cash", "1111*", "4444"), starred(chooser));
        // Choosing Cash closes the chooser and sets cash both on the trip and as the passenger's
        // default.
        row(chooser, "Cash").performClick();
        waitFor(chooser::isFinishing);
        waitFor(() -> icon(method) == R.drawable.cash_white);
        assertEquals("cash", HelperTrip.get().getTrip().paymentMethod.token);
        assertEquals("cash", passenger().defaultPaymentMethod);
    }

    @Test
    public void cardDeletedFromTheActionModeLeavesListAndDefault() {
        ModelPassenger p = signIn(freshPhone());
        ModelPaymentMethod visa = addCard(p, "4111111111111111");
        addCard(p, "5555555555554444");
        ViewLauncherImpl launcher = home();
        ViewPaymentsImpl payments = drawer(launcher, R.id.menu_payments, ViewPaymentsImpl.class);
        waitFor(() -> cards(payments).size() == 3);

        // Deleting the default leaves the other card as default.
        delete(payments, "4444");
        waitFor(() -> cards(payments).size() == 2);
        assertEquals(asList("Cash", "1111*"), starred(payments));
        assertEquals(visa.token, passenger().defaultPaymentMethod);
        // Prefs and the server both drop to the one remaining card, and home's icon follows it.
        assertEquals(1, prefs().getObject("payments", ModelPayments.class).paymentMethods.size());
        assertEquals(visa.token, launchingInfo(p).payments.paymentMethods.get(0).token);
        assertEquals(1, launchingInfo(p).payments.paymentMethods.size());
        waitFor(() -> icon((TextView) launcher.findViewById(R.id.pickup_selected_payment)) == R.drawable.visa_white);
    }

    @Test
    public void deletingAnotherCardKeepsTheDefaultAndCashStays() {
        ModelPassenger p = signIn(freshPhone());
        addCard(p, "4111111111111111");
        ModelPaymentMethod master = addCard(p, "5555555555554444");
        ViewPaymentsImpl payments = drawer(home(), R.id.menu_payments, ViewPaymentsImpl.class);
        waitFor(() -> cards(payments).size() == 3);

        // Deleting a card that is not the default leaves the star where it was.
        delete(payments, "1111");
        waitFor(() -> cards(payments).size() == 2);
        assertEquals(asList("Cash", "4444*"), starred(payments));
        assertEquals(master.token, passenger().defaultPaymentMethod);
        assertEquals(1, launchingInfo(p).payments.paymentMethods.size());
        // Cash, first in the list, is not deleted while the balance is not negative.
        Dialog before = ShadowDialog.getLatestDialog();
        delete(payments, "Cash");
        advance(1000);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(asList("Cash", "4444*"), starred(payments));
        assertEquals(1, launchingInfo(p).payments.paymentMethods.size());

        // After a delete, a method that matches the stored default stays the only default.
        List<ModelPaymentMethod> left = new ArrayList<>();
        for (String token : new String[]{"cash", "a", "b"}) {
            ModelPaymentMethod m = new ModelPaymentMethod();
            m.token = token;
            left.add(m);
        }
        assertEquals(null, UtilPayments.getDefaultCreditCard("a", left));
        assertEquals(asList(false, true, false), asList(left.get(0).isDefault, left.get(1).isDefault, left.get(2).isDefault));
    }

    @Test
    public void negativeBalanceIsPaidWithTheDefaultCard() {
        // The data file's passenger in debt (the build starts the stand-in afresh).
        ModelPassenger marta = signIn("+525500000003", "Marta Ruiz", "marta@example.com");
        ModelPaymentMethod card = addCard(marta, "4111111111111111");
        ViewLauncherImpl launcher = home();
        // The ride's chooser tells of the debt too, after it was paused and resumed.
        launcher.findViewById(R.id.pickup_selected_payment).performClick();
        ViewPaymentMethodsImpl chooser = next(ViewPaymentMethodsImpl.class);
        backTo(chooser);
        waitFor(() -> find(chooser.getWindow().getDecorView(), "You have an outstanding balance. Tap it to pay.") != null);
        chooser.finish();
        ViewPaymentsImpl payments = drawer(launcher, R.id.menu_payments, ViewPaymentsImpl.class);
        waitFor(() -> !cards(payments).isEmpty());
        ListView list = balance(payments).getView().findViewById(R.id.balance_list);
        // The debt is shown as "MXN -40.50"; the card is the last row and Cash is not offered.
        assertEquals(asList("MXN -40.50"), balances(payments));
        assertEquals(card.lastDigits, cards(payments).get(cards(payments).size() - 1));
        assertTrue(!cards(payments).contains("Cash"));
        waitFor(() -> find(payments.getWindow().getDecorView(), "You have an outstanding balance. Tap it to pay.") != null);
        // Tapping the balance row asks to pay the amount, without its sign, with the default
        // card's last digits.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to pay your outstanding balance of MXN 40.50 with the card ending in 1111?",
                text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Your balance has been paid".equals(ShadowToast.getTextOfLatestToast()));

        // After paying, the balance is zero in the list, in prefs and on the server.
        assertEquals(asList("MXN 0.00"), balances(payments));
        assertEquals(0, prefs().getObject("payments", ModelPayments.class).balanceTypes.get(0).balance, 0);
        assertEquals("0.00", launchingInfo(marta).payments.balance);
        // A balance that is not negative offers no payment.
        Dialog before = ShadowDialog.getLatestDialog();
        // Tapping the row again opens no new dialog once the balance is not negative.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void freeRidesShowThePromoCodeAndShareIt() {
        // A fixed number outside freshPhone's range, since the promo code embeds the passenger id.
        ModelPassenger p = signIn("+525500119999");
        ViewFreeRideImpl free = drawer(home(), R.id.menu_free_rides, ViewFreeRideImpl.class);
        // The code is "RIDE" followed by the passenger id.
        String code = "RIDE" + p.passengerId;
        assertEquals(code, text(free, R.id.free_ride_promo_code));
        String message = "Get a free ride with my promo code " + code + ". Download the app: https://passenger.example/download";

        // Tapping the code and the share menu item each start a chooser carrying the same message.
        free.findViewById(R.id.free_ride_promo_code).performClick();
        assertEquals(message, shared());
        menu(free, R.id.menu_share);
        assertEquals(message, shared());
    }

    @Test
    public void promoCodeRedeemedShowsTheServerMessage() {
        ModelPassenger p = signIn(freshPhone());
        ViewRedeemCodeImpl redeem = openRedeemCode();
        type(redeem, R.id.redeem_promo_code_text, "BIENVENIDA");
        menu(redeem, R.id.menu_edit_ok);
        // answer(null) takes any showing AlertDialog, since no dialog came before it.
        assertEquals("Promo code redeemed|50.00 MXN were added to your balance.", answer(null));
        // The server balance rises by the amount in the message.
        assertEquals("50.00", launchingInfo(p).payments.balance);
    }

    @Test
    public void usedUnknownOrEmptyPromoCodeGetsItsMessage() {
        ModelPassenger p = signIn(freshPhone());
        ViewRedeemCodeImpl redeem = openRedeemCode();
        type(redeem, R.id.redeem_promo_code_text, "VIAJE20");
        menu(redeem, R.id.menu_edit_ok);
        // The first redemption succeeds; its dialog is kept so the next answer can be told apart
        // from it.
        answer(null);
        Dialog first = ShadowDialog.getLatestDialog();

        menu(redeem, R.id.menu_edit_ok);
        // Sending the same code again gets the "already used" answer.
        assertEquals("Promo code already used|You have already redeemed the code VIAJE20.", answer(first));
        Dialog used = ShadowDialog.getLatestDialog();
        type(redeem, R.id.redeem_promo_code_text, "NOEXISTE");
        menu(redeem, R.id.menu_edit_ok);
        assertEquals("Unknown promo code|The code NOEXISTE does not exist.", answer(used));
        Dialog unknown = ShadowDialog.getLatestDialog();
        // An empty code gets a toast, and no new dialog opens.
        type(redeem, R.id.redeem_promo_code_text, "");
        menu(redeem, R.id.menu_edit_ok);
        assertEquals("Please enter a promo code", ShadowToast.getTextOfLatestToast());
        assertSame(unknown, ShadowDialog.getLatestDialog());
        // Only the first redemption counted: the balance is 20.00.
        assertEquals("20.00", launchingInfo(p).payments.balance);
    }

    // ** HELPERS ** //

    private static int phones;

    /** Free rides from the drawer, then its redeem button. */
    private ViewRedeemCodeImpl openRedeemCode() {
        // Reaches the redeem screen from the free rides screen's button.
        ViewFreeRideImpl free = drawer(home(), R.id.menu_free_rides, ViewFreeRideImpl.class);
        free.findViewById(R.id.free_ride_promo_code_button).performClick();
        return next(ViewRedeemCodeImpl.class);
    }

    /** A new number for each test: the build starts the stand-in afresh, so it knows none of them. */
    private static String freshPhone() {
        // The counter is padded to four digits: its first value, 1, gives the ending "0001";
        // freePromo's "9999" is out of reach.
        return String.format("+52550011%04d", ++phones);
    }

    /** Registers the passenger through the app's action and stores it as the sign-up screens do. */
    private ModelPassenger signIn(String phone) {
        // Every passenger from this overload has the same name and e-mail; only the phone differs.
        return signIn(phone, "Pasajero Pagos", "pagos@example.com");
    }

    /** A card tokenized for the passenger through the app's action, as from another device. */
    private ModelPaymentMethod addCard(ModelPassenger p, String number) {
        // The expiry is fixed at 12/2030 and the code at "123"; the first six digits of the number
        // are passed as the card's prefix. The call blocks for the first result the action emits.
        return new ActionTokenizeCardImpl().withParams(number, "Ana", "Prueba", "123", "12", "2030", p.passengerId,
                "hash", number.substring(0, 6), null).observable().toBlocking().first();
    }

    private static LaunchingInfo launchingInfo(ModelPassenger p) {
        // Passes a copy carrying only the id and telephone, so the test's passenger object is not
        // touched.
        ModelPassenger copy = new ModelPassenger();
        copy.passengerId = p.passengerId;
        copy.telephone = p.telephone;
        try {
            // The point queried is the same one HomeTest pins the device at.
            return YaxiOld.getLaunchingInfo(copy, new LatLng(19.4326, -99.1332));
        } catch (Exception e) {
            // Checked failures are rethrown as AssertionError, so the test fails with the cause
            // attached.
            throw new AssertionError(e);
        }
    }

    /** The launcher with location granted; home loads the passenger's launching info. */
    private ViewLauncherImpl home() {
        grantLocation();
        // start is from AppTest and gives the launcher; the splash it starts first is consumed and
        // checked here.
        ViewLauncherImpl launcher = start(ViewLauncherImpl.class);
        assertEquals(ViewSplashImpl.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Stored payments are the sign that home has loaded the launching info.
        waitFor(() -> prefs().getObject("payments", ModelPayments.class) != null);
        return launcher;
    }

    /** Opens the drawer with home's menu button and picks the item (the drawer's slide is not drawn here). */
    private <T extends Activity> T drawer(ViewLauncherImpl launcher, int item, Class<T> type) {
        DrawerLayout drawer = launcher.findViewById(R.id.drawer_layout);
        // A one-element array, so the listener can set it from inside its callback.
        boolean[] opening = {false};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                // Once set to true it stays true; a SETTLING state means the slide has begun.
                opening[0] |= state == DrawerLayout.STATE_SETTLING;
            }
        });
        launcher.findViewById(R.id.pickup_menu).performClick();
        // The item is performed on the menu directly, so the drawer need not finish opening.
        waitFor(() -> opening[0]);
        ((NavigationView) launcher.findViewById(R.id.nvView)).getMenu().performIdentifierAction(item, 0);
        return next(type);
    }

    /** Picks a card on the add screen and types one in, valid until 12/30. */
    private ViewAddCreditCardImpl typeCard(ViewAddPaymentMethodImpl add, String number) {
        // Chooses the card option first; the fields are filled so the card is valid until 12/30.
        add.findViewById(R.id.add_payment_credit_card).performClick();
        ViewAddCreditCardImpl card = next(ViewAddCreditCardImpl.class);
        type(card, R.id.view_add_new_card_name, "Ana Prueba");
        type(card, R.id.view_add_new_card_number, number);
        type(card, R.id.view_add_new_card_expiration, "1230");
        type(card, R.id.view_add_new_card_security_code, "123");
        return card;
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** Types into the field and leaves it; the error shown under it then, if any. */
    private static String typed(Activity activity, int field, String text) {
        EditText edit = activity.findViewById(field);
        // Focus is put on the field, then moved off it, which makes the field show its error.
        edit.requestFocus();
        edit.setText(text);
        // The name field hands focus to the number field; every other field hands it to the name
        // field.
        activity.findViewById(field == R.id.view_add_new_card_name ? R.id.view_add_new_card_number : R.id.view_add_new_card_name).requestFocus();
        // The error is read from the TextInputLayout, taken to be the field's grandparent.
        CharSequence error = ((TextInputLayout) edit.getParent().getParent()).getError();
        return error == null ? null : error.toString();
    }

    /** The length the security code field takes. */
    private static int cvvLength(Activity card) {
        InputFilter[] filters = ((EditText) card.findViewById(R.id.view_add_new_card_security_code)).getFilters();
        // Returns the maximum only when the field has exactly one LengthFilter, and 0 otherwise.
        return filters.length == 1 && filters[0] instanceof InputFilter.LengthFilter ? ((InputFilter.LengthFilter) filters[0]).getMax() : 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks an item of the activity's toolbar menu. */
    private static void menu(Activity activity, int item) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The menu may not be inflated yet, so this waits for the item to exist.
        waitFor(() -> toolbar.getMenu().findItem(item) != null);
        // Fails the test if the activity does not handle the item.
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(item)));
    }

    /** The balance fragment of Payments, or the one in the layout of the ride's chooser. */
    private static ViewBalanceImpl balance(Activity payments) {
        // The chooser holds its balance fragment under a separate id; Payments keeps it in
        // R.id.content.
        Fragment f = payments instanceof ViewPaymentMethodsImpl
                ? payments.getFragmentManager().findFragmentById(R.id.payment_methods_balance) : content(payments);
        // Null when the content is not the balance fragment, as while the empty screen shows.
        return f instanceof ViewBalanceImpl ? (ViewBalanceImpl) f : null;
    }

    /** The balance rows as shown. */
    private static List<String> balances(Activity payments) {
        ListView list = balance(payments).getView().findViewById(R.id.balance_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row is built for each position from the adapter, so every balance row is
            // read even when not laid out.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.adapter_balance_amount)).getText().toString());
        }
        return out;
    }

    /** The payment method rows as laid out; the default one is starred. */
    private static List<String> cards(Activity payments) {
        List<String> out = new ArrayList<>();
        // Returns an empty list while there is no balance fragment or view, so a wait on its size
        // can start before loading ends.
        if (balance(payments) == null || balance(payments).getView() == null) {
            return out;
        }
        RecyclerView list = balance(payments).getView().findViewById(R.id.balance_card_list);
        // Only laid-out children are read, so a row outside the screen would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.adapter_payment_card)).getText().toString());
        }
        return out;
    }

    /** Long-presses the row and picks Delete in the action mode it starts. */
    private static void delete(Activity payments, String row) {
        assertTrue(row(payments, row).performLongClick());
        // The long press starts an action mode; this waits until its shown "Delete" entry exists.
        waitFor(() -> find(payments.getWindow().getDecorView(), "Delete") != null);
        // The action mode covers the screen's toolbar instead of showing above it.
        int[] bar = new int[2], toolbar = new int[2];
        payments.findViewById(android.support.v7.appcompat.R.id.action_mode_bar).getLocationInWindow(bar);
        payments.findViewById(R.id.toolbar).getLocationInWindow(toolbar);
        // The action mode bar must sit at the same height in the window as the screen's toolbar.
        assertEquals(toolbar[1], bar[1]);
        find(payments.getWindow().getDecorView(), "Delete").performClick();
    }

    private static View find(View root, String text) {
        // Depth-first search; a TextView matches only if it is shown and its text is equal as a
        // whole.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(Activity payments, String text) {
        RecyclerView list = balance(payments).getView().findViewById(R.id.balance_card_list);
        // The child at the index the text has in cards(); both read the same laid-out rows.
        return list.getChildAt(cards(payments).indexOf(text));
    }

    /** The rows with the checked (default) one starred. */
    private static List<String> starred(Activity payments) {
        List<String> out = cards(payments);
        RecyclerView list = balance(payments).getView().findViewById(R.id.balance_card_list);
        for (int i = 0; i < out.size(); i++) {
            ImageView check = list.getChildAt(i).findViewById(R.id.adapter_payment_check);
            // The star goes on each row whose check image was created from check_on.
            out.set(i, out.get(i) + (shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.check_on ? "*" : ""));
        }
        return out;
    }

    /** The payment icon that home shows above its payment label. */
    private static int icon(TextView method) {
        // Index 1 of the compound drawables is the top one; the result is 0 when there is none.
        Drawable top = method.getCompoundDrawables()[1];
        return top == null ? 0 : shadowOf(top).getCreatedFromResId();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Plain GET of the whole body, decoded as UTF-8; the stream is closed when done.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of the share sheet that the screen started. */
    private String shared() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Checks that a chooser wraps a plain-text ACTION_SEND before reading its text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Title and text of the server's answer, in the dialog that follows the given one. */
    private static String answer(Dialog previous) {
        // Waits for a showing AlertDialog other than the previous one, so an older answer is never
        // read again.
        waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Joins the title and the message with "|".
        String answer = text(dialog, R.id.alertTitle) + "|" + text(dialog, android.R.id.message);
        // Dismisses with the positive button before returning the text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return answer;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Fragment content(Activity activity) {
        // The fragment in the activity's R.id.content.
        return activity.getFragmentManager().findFragmentById(R.id.content);
    }
}
