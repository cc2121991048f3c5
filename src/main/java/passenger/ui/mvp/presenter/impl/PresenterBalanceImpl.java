/*
 * Shows the passenger's balances and stored payment methods, read from preferences under
 * "payments" and "passenger", and handles paying off a negative balance and deleting a card.
 * onCreate builds the balance list, works out isNegativeBalance, orders the payment methods to
 * match, and listens for card events that reload them. Payment and deletion run as Rx actions on
 * the io scheduler, with results handled on the main thread. The flow relies on shared state:
 * onBalanceClick needs currentPayment and sets currentBalance for payNegativeBalance, and
 * deleteCard sets deleted for savePayments.
 */
package passenger.ui.mvp.presenter.impl;

import android.os.Handler;

import com.bignerdranch.android.multiselector.MultiSelector;

import java.util.ArrayList;
import java.util.List;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventCardSuccess;
import passenger.bus.logic.event.EventNegativeBalance;
import passenger.bus.logic.event.EventPaymentChanged;
import passenger.logic.action.impl.ActionDeletePaymentMethodImpl;
import passenger.logic.action.impl.ActionPayNegativeBalanceImpl;
import passenger.logic.model.ModelBalanceType;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelPayments;
import passenger.ui.adapter.AdapterPaymentMethods;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterBalance;
import passenger.ui.mvp.view.ViewBalance;
import passenger.util.UtilCurrency;
import passenger.util.UtilPayments;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresenterBalanceImpl extends MvpPresenterBase<ViewBalance> implements PresenterBalance {

    private List<ModelBalanceType> balance;
    private List<ModelPaymentMethod> orderedPaymentMethod;
    private ModelBalanceType currentBalance;
    /**
     * Set by deleteCard and deleteCurrentCard so that savePayments and onSuccessDelete know which
     * entry was removed and at what adapter position.
     */
    private ModelPaymentMethod deleted;
    private int deletedPaymentPosition;

    /**
     * Loaded once when the presenter is built and may be null, so every read below checks it
     * first.
     */
    private ModelPayments payments = HelperPreference.get().getObject("payments", ModelPayments.class);
    private ModelPassenger passenger = HelperPreference.get().getObject("passenger", ModelPassenger.class);
    private ModelPaymentMethod currentPayment;

    /**
     * True if any balance is below zero. It picks the payment ordering, allows deleting the first
     * entry, and stops savePayments from rewriting the list. It is cleared after a successful
     * payment.
     */
    private boolean isNegativeBalance;

    private Subscription subscriptionEventCard;
    private Subscription subscriptionNegativeBalance;
    private Subscription subscriptionDeletePayment;


    @Override
    public void onCreate(ViewBalance view){
        super.onCreate(view);

        setupBalance();

        subscriptionEventCard = BusLogic.get()
                .observable(EventCardSuccess.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardSuccess);
    }

    final void onCardSuccess(EventCardSuccess eventCardSuccess) {
        // Events that don't flag a payment change are ignored. Otherwise the stored payments are
        // read again before the list is rebuilt.
        if (!eventCardSuccess.updatePaymentsMethod) return;
        payments = HelperPreference.get().getObject("payments", ModelPayments.class);
        setupCreditCard(isNegativeBalance);
    }


    private void setupCreditCard(boolean isNegativeBalance) {

        // A negative balance uses a different ordering helper. Missing payments are passed on as a
        // null list.
        orderedPaymentMethod = isNegativeBalance ? UtilPayments.getPaymentMethodsForNegativeBalance(passenger.defaultPaymentMethod, payments != null ? payments.paymentMethods : null)
                : UtilPayments.getPaymentMethods(passenger.defaultPaymentMethod, payments != null ? payments.paymentMethods : null);

        // If no entry is marked default, currentPayment keeps its earlier value, which may be
        // null.
        for (ModelPaymentMethod paymentMethod : orderedPaymentMethod){
            if (paymentMethod.isDefault) {
                currentPayment = paymentMethod;
                break;
            }
        }

        getView().displayCardList(orderedPaymentMethod);
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onDettach() {
        super.onDettach();
        // Releases all three subscriptions so that no event or action result reaches the view
        // after detaching.
        UtilRx.unsubscribe(
                subscriptionEventCard,
                subscriptionNegativeBalance,
                subscriptionDeletePayment
        );
    }

    private void setupBalance(){
        balance = payments != null ? payments.balanceTypes : null;

        // No stored balances: show a single zero balance instead
        if (balance == null || balance.isEmpty()) {
            balance = new ArrayList<>(1);
            ModelBalanceType zeroBalance = new ModelBalanceType();
            zeroBalance.balance = 0D;
            zeroBalance.currencyCode = "BRL";
            balance.add(zeroBalance);
        }

        // For example, balances of 5.0 and -12.75 set the flag at the second entry and stop the
        // loop.
        for (ModelBalanceType b : balance){
            if (b.balance < 0D) {
                isNegativeBalance = true;
                break;
            }
        }

        if (isNegativeBalance) {
            // The Handler is bound to the calling thread's looper, and the event is posted 500 ms
            // later.
            new Handler().postDelayed(() -> BusLogic.get().post(new EventNegativeBalance()), 500);
        }

        setupCreditCard(isNegativeBalance);
        getView().displayBalanceList(balance);
    }

    @Override
    public void setCurrentPaymentSelection(ModelPaymentMethod currentPaymentSelection) {
        if (currentPaymentSelection != null) {
            // A null selection is ignored. Otherwise the token becomes the stored default and the
            // change is broadcast on the bus.
            passenger.defaultPaymentMethod = currentPaymentSelection.token;
            currentPayment = currentPaymentSelection;
            HelperPreference.get().saveObject("passenger", passenger);
            BusLogic.get().post(new EventPaymentChanged(currentPaymentSelection));
        }
    }




    @Override
    public void onBalanceClick(ModelBalanceType item) {
        // Clicks on zero or positive balances do nothing. A negative item is kept in
        // currentBalance for payNegativeBalance.
        if (item.balance < 0D) {
            currentBalance = item;

            // The amount is shown as a positive number, so -12.75 is shown as 12.75. This requires
            // currentPayment to be non-null.
            String message = String.format(HelperResource.get().getString(R.string.pay_negative_balance_message),
                    UtilCurrency.getFormattedCurrencyString(item.currencyCode, Math.abs(item.balance)),
                    currentPayment.lastDigits);

            getView().displayNegativeBalanceWarning(message);
        }
    }

    @Override
    public void payNegativeBalance() {
        getView().showLoadingDialog();

        // Cancels any earlier payment request so that only the latest one reports back.
        UtilRx.unsubscribe(subscriptionNegativeBalance);
        // Sends the signed balance, for example -12.75, not the positive figure shown in the
        // warning.
        subscriptionNegativeBalance = new ActionPayNegativeBalanceImpl()
                .withParams(passenger.passengerId, currentPayment.token, currentBalance.currencyCode, currentBalance.balance)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccessPayment,
                        this::onErrorPayment);
    }

    @Override
    public void deleteCurrentCard(AdapterPaymentMethods adapter, MultiSelector multiSelector) {
        // The first entry may only be deleted while the balance is negative
        for (int i = adapter.getItemCount(); i >= 0; i--){
            // Scans from the end, and the first selected position found decides the outcome. The
            // loop stops there even when deletion is refused, which happens for position 0 while
            // the balance is not negative.
            if (multiSelector.isSelected(i, 0)) {
                if (isNegativeBalance || i != 0) {
                    deletedPaymentPosition = i;
                    deleteCard(adapter.getItem(i));
                }
                break;
            }
        }
    }

    @Override
    public void savePayments() {
        // When the balance is not negative: with one ordered entry the default becomes "cash" and
        // the stored list is cleared; with more, every entry after the first is stored. With a
        // negative balance the list is saved unchanged.
        if (!isNegativeBalance && orderedPaymentMethod.size() == 1) {
            passenger.defaultPaymentMethod = "cash";
            payments.paymentMethods = null;
        } else if (!isNegativeBalance && orderedPaymentMethod.size() > 1){
            List<ModelPaymentMethod> toSave = new ArrayList<>();
            for (int i = 1; i < orderedPaymentMethod.size(); i++) toSave.add(orderedPaymentMethod.get(i));

            payments.paymentMethods = toSave;
        }

        HelperPreference.get().saveObject("payments", payments);

        // Needs deleted to be set by an earlier deleteCard. If the removed card was the default, a
        // replacement is chosen, and it is saved and the list refreshed only when one exists.
        if (deleted.isDefault) {
            String paymentDefault = UtilPayments.getDefaultCreditCard(passenger.defaultPaymentMethod, orderedPaymentMethod);
            if (paymentDefault != null) {
                passenger.defaultPaymentMethod = paymentDefault;
                HelperPreference.get().saveObject("passenger", passenger);
                getView().updateReciclerView();
            }
        }
    }

    private void deleteCard(ModelPaymentMethod paymentMethod) {
        getView().showLoadingDialog();
        // Kept so that savePayments can check whether the removed card was the default.
        deleted = paymentMethod;

        UtilRx.unsubscribe(subscriptionDeletePayment);
        subscriptionDeletePayment = new ActionDeletePaymentMethodImpl()
                .withParams(paymentMethod.token)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccessDelete, this::onErrorPayment);
    }


    final void onSuccessDelete(Boolean result) {
        getView().dismissLoadingDialog();
        // A false result keeps the entry on screen and shows a generic error.
        if (result) {
            getView().removePaymentMethod(deletedPaymentPosition);
        } else {
            getView().showError(HelperError.get().map(R.string.error_generic));
        }
    }


    final void onSuccessPayment(Boolean result) {
        getView().dismissLoadingDialog();
        if (result) {
            isNegativeBalance = false;

            // Only the first balance in the paid currency is zeroed. Removing it and inserting it
            // again at the same index keeps the order, so -12.75 at index 1 becomes 0 at index 1
            // before the payments are saved.
            for (int i = 0; i < balance.size(); i++) {
                ModelBalanceType balanceType = balance.get(i);

                if (balanceType.currencyCode.equals(currentBalance.currencyCode)) {

                    balance.remove(i);

                    balanceType.balance = 0D;
                    balance.add(i, balanceType);
                    payments.balanceTypes = balance;

                    HelperPreference.get().saveObject("payments", payments);
                    break;
                }
            }

            // The success text is shown through the same showError path used for failures.
            getView().showError(HelperError.get().map(R.string.pay_negative_balance_success));
            getView().displayBalanceList(balance);
        }else{
            getView().showError(HelperError.get().map(R.string.error_generic));
        }
    }


    /**
     * Both the payment and the delete action use this handler, so either failure closes the
     * loading dialog and shows the mapped error.
     */
    final void onErrorPayment(Throwable throwable) {
        getView().dismissLoadingDialog();
        getView().showError(HelperError.get().map(throwable));
    }

}
