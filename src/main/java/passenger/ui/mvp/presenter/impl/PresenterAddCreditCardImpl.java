/*
 * Presenter for the add-credit-card screen. It checks the holder name, expiry, card number and
 * CVV, reports the first failure to the view, and otherwise sends the card to a tokenize action on
 * an IO thread. On success it appends the returned method to the stored "payments" object and
 * posts EventCardSuccess(false). The isAmex flag is set by card-changed bus events and decides how
 * long the CVV must be, so the bus subscription has to run before input is checked.
 */
package passenger.ui.mvp.presenter.impl;

import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventCardChanged;
import passenger.bus.logic.event.EventCardSuccess;
import passenger.logic.action.impl.ActionTokenizeCardImpl;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelPayments;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterAddCreditCard;
import passenger.ui.mvp.view.ViewAddCreditCard;
import passenger.util.UtilEncryption;
import passenger.util.UtilPayments;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresenterAddCreditCardImpl extends MvpPresenterBase<ViewAddCreditCard> implements PresenterAddCreditCard {

    private Resources resources = HelperResource.get().getResources();
    /**
     * Read from preferences once, when the presenter is built; its passengerId goes with every
     * tokenize request.
     */
    private ModelPassenger passenger = HelperPreference.get().getObject("passenger", ModelPassenger.class);
    /**
     * Snapshot of the stored payments, also read at construction; onSuccess adds to it and writes
     * it back under the same key.
     */
    private ModelPayments payments = HelperPreference.get().getObject("payments", ModelPayments.class);
    /**
     * Pending tokenize request; it is replaced on each submit and cancelled in onDettach.
     */
    private Subscription subscriptionCard;
    /**
     * Card-type bus subscription; it is opened in onAttach and released in onPause.
     */
    private Subscription subscriptionAmex;
    private LatLng latLng;
    /**
     * False until a card-changed event arrives, so the CVV is expected to have 3 digits by
     * default.
     */
    private boolean isAmex;
    /**
     * Last two digits of the current year, computed once in the constructor.
     */
    private int currentYear;

    public PresenterAddCreditCardImpl(LatLng latLng) {
        this.latLng = latLng;
        currentYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
    }

    @Override
    public void onPause() {
        // While paused, card-type changes are not received, so isAmex keeps its last value until
        // the next onAttach subscribes again.
        UtilRx.unsubscribe(subscriptionAmex);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        // The handler changes the view, so events are delivered on the main thread.
        subscriptionAmex = BusLogic.get()
                .observable(EventCardChanged.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardChanged);
    }

    /**
     * Moving to Amex raises the CVV limit to 4. Moving away asks the view to drop a digit and caps
     * the CVV at 3, so a 4-digit entry cannot stay in the field.
     */
    final void onCardChanged(EventCardChanged eventCardChanged) {
        if (eventCardChanged.isAmex) {
            isAmex = true;
            getView().setMaxCvvLenght(4);
        }
        else {
            isAmex = false;
            getView().removeLastDigit();
            getView().setMaxCvvLenght(3);
        }
    }

    @Override
    public void processCreditCard(String nameCard, String cardNumber, String expiration, String cvv) {
        // Spaces are removed first so that a grouped number such as "4111 1111" is checked and
        // sent as digits only.
        cardNumber = cardNumber.replace(" ", "");
        if (TextUtils.isEmpty(nameCard)) {
            getView().errorName(resources.getString(R.string.error_card_name));
            return;
        }
        else if (!isValidName(nameCard)) {
            getView().errorName(resources.getString(R.string.error_card_name_last_name));
            return;
        }
        else if (!isValidExpiration(expiration)) {
            getView().errorExpirationDate(resources.getString(R.string.error_card_expiration));
            return;
        }
        else if (!UtilPayments.isValidCard(cardNumber)) {
            getView().errorCardNumber(resources.getString(R.string.error_card_number));
            return;
        }
        else if (!isValidExpiration(expiration)) {
            getView().errorExpirationDate(resources.getString(R.string.error_card_expiration));
            return;
        }
        else if (!isValidCVV(cvv)) {
            getView().errorCvv(resources.getString(R.string.error_card_cvv));
            return;
        }
        // The name is split on single spaces and only the first two words are sent; for example,
        // "Ana Maria Lopez" is sent as "Ana" and "Maria".
        String[] name = nameCard.split(" ");
        String[] exp = expiration.split("/");
        // The year is built by joining strings; for example, "05/31" splits into "05" and "31",
        // and the year becomes "2031".
        String year = 20 + exp[1];
        getView().showLoadingDialog();

        // Joins the card number, month, four-digit year and CVV, then passes the result to
        // UtilEncryption.toSHA1; that value goes with the request.
        String sha1 = String.format(Locale.getDefault(), "%s%s%s%s", cardNumber, exp[0], year, cvv);
        sha1 = UtilEncryption.toSHA1(sha1.getBytes());
        // Cancels any earlier request so that repeated taps never deliver two results.
        UtilRx.unsubscribe(subscriptionCard);
        // Runs on the IO scheduler and returns on the main thread; it also sends the first six
        // digits of the number and the location given to the constructor.
        subscriptionCard = new ActionTokenizeCardImpl()
                .withParams(cardNumber, name[0], name[1], cvv, exp[0], year, passenger.passengerId, sha1, cardNumber.substring(0, 6), latLng)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccess, this::onError);
    }

    /**
     * Applies the same two name checks as submit, one field at a time, and clears the error when
     * both pass.
     */
    @Override
    public void validateName(String name) {
        if (TextUtils.isEmpty(name)) {
            getView().errorName(resources.getString(R.string.error_card_name));
        }
        else if (!isValidName(name)) {
            getView().errorName(resources.getString(R.string.error_card_name_last_name));
        }
        else {
            getView().cancelErrorName();
        }
    }

    @Override
    public void validateCVV(String cvv) {
        if (!isValidCVV(cvv)) {
            getView().errorCvv(resources.getString(R.string.error_card_cvv));
        }
        else {
            getView().cancelErrorCVV();
        }
    }


    @Override
    public void validateExpiration(String expiration) {
        if (!isValidExpiration(expiration)) {
            getView().errorExpirationDate(resources.getString(R.string.error_card_expiration));
        }
        else {
            getView().cancelErrorExpiration();
        }
    }

    @Override
    public void validateCard(String card) {
        // Removes spaces the same way processCreditCard does, so live checking and submit judge
        // the same digits.
        card = card.replace(" ", "");
        if (!UtilPayments.isValidCard(card)) {
            getView().errorCardNumber(resources.getString(R.string.error_card_number));
        }
        else {
            getView().cancelErrorNumber();
        }
    }

    // Amex cards need a 4-digit CVV, all others exactly 3 digits
    private boolean isValidCVV(String cvv) {
        // For a non-Amex card, "123" gives (false||true)&&(true||false), which is true, and "1234"
        // gives true&&false, which is false.
        return (cvv.length() == 4 || !isAmex) && (cvv.length() == 3 || isAmex);
    }

    /**
     * Needs a "/" and exactly four characters once it is removed; anything that fails to parse
     * leaves the result false.
     */
    private boolean isValidExpiration(String expiration) {
        boolean isValid = false;
        if (expiration.contains("/") && expiration.replace("/", "").length() == 4) {
            DateFormat sdf = new SimpleDateFormat("MMyy");
            // A month past 12 is refused rather than rolled into a later year.
            sdf.setLenient(false);

            Calendar calendar = Calendar.getInstance();
            // Day 0 rolls back to the last day of the previous month at 23:59:59. The parsed
            // expiry is the first of its month, so the current month still passes and the previous
            // month fails.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 0, 23, 59, 59);
            try {
                Date exp = sdf.parse(expiration.replace("/", ""));
                isValid = !exp.before(calendar.getTime());
            } catch (ParseException e) {
            }
        }
        return isValid;
    }

    /**
     * split drops trailing empty strings, so "Ana " gives one part and fails, while "Ana Lopez"
     * passes.
     */
    private boolean isValidName(String name) {
        String[] names = name.split(" ");
        return names.length >= 2;

    }

    final void onSuccess(ModelPaymentMethod modelPaymentMethod) {
        getView().dismissLoadingDialog();
        // The first method stored becomes the default; this also applies when no payments object
        // or list exists yet.
        if (payments == null || payments.paymentMethods == null || payments.paymentMethods.size() == 0) {
            modelPaymentMethod.isDefault = true;
        }

        if (payments == null) {
            payments = new ModelPayments();
        }
        if (payments.paymentMethods == null) {
            payments.paymentMethods = new ArrayList<>();
        }

        payments.paymentMethods.add(modelPaymentMethod);

        HelperPreference.get().saveObject("payments", payments);
        // The success message is shown through the same showError channel that errors use.
        getView().showError(HelperError.get().map(R.string.successfull_credit_card));
        getView().onCardSuccess();
        // False tells PresenterAddPaymentMethodImpl to close its flow; that presenter then posts
        // true, which it ignores itself.
        BusLogic.get().post(new EventCardSuccess(false));
    }

    final void onError(Throwable throwable) {
        getView().dismissLoadingDialog();
        // Only the dialog is dismissed; the entered fields stay, so the user can submit again.
        getView().showError(HelperError.get().map(throwable));
    }

    @Override
    public void onDettach() {
        super.onDettach();
        // Cancels a pending tokenize request, so onSuccess or onError never runs against a
        // detached view.
        UtilRx.unsubscribe(subscriptionCard);
    }
}
