/*
 * Presenter for the PayPal web step. On creation it loads the stored token's redirectUrl into the
 * web view. getPaypal sends the passenger id and token to a callback action on an IO thread. A
 * true result becomes a "paypal" payment method added to the stored payments, followed by
 * EventCardSuccess(false); a false result shows a communication error.
 */
package passenger.ui.mvp.presenter.impl;

import java.util.ArrayList;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperPreference;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventCardSuccess;
import passenger.data.net.yaxi.dto.ModelPaypal;
import passenger.logic.action.impl.ActionPaypalCallbackImpl;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelPayments;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterAddPaypal;
import passenger.ui.mvp.view.ViewAddPaypal;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresenterAddPaypalImpl extends MvpPresenterBase<ViewAddPaypal>
        implements PresenterAddPaypal {

    private ModelPassenger passenger = HelperPreference.get().getObject("passenger", ModelPassenger.class);
    /**
     * Read once at construction; onCreate and getPaypal both dereference it, so "paypal_token"
     * must be stored before this presenter is created.
     */
    private ModelPaypal paypal = HelperPreference.get().getObject("paypal_token", ModelPaypal.class);
    /**
     * Snapshot of the stored payments; onSuccess adds to it and saves it back.
     */
    private ModelPayments payments = HelperPreference.get().getObject("payments", ModelPayments.class);
    private Subscription subscriptionPaypal;

    @Override
    public void onCreate(ViewAddPaypal viewAddPaypal) {
        super.onCreate(viewAddPaypal);
        getView().setupWebView(paypal.redirectUrl);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void getPaypal() {
        // Cancels a previous callback request so that a second call never adds the account twice.
        UtilRx.unsubscribe(subscriptionPaypal);
        getView().showLoadingDialog();
        subscriptionPaypal = new ActionPaypalCallbackImpl().withParams(passenger.passengerId, paypal.token)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccess, this::onError);
    }

    /**
     * The Boolean is unboxed, so the action is expected to emit true or false.
     */
    final void onSuccess(Boolean success) {
        getView().dismissLoadingDialog();
        if (success) {
            // The label "Paypal" goes in lastDigits in place of card digits, and the PayPal token
            // is kept as the method's token.
            ModelPaymentMethod method = new ModelPaymentMethod();
            method.type = "paypal";
            method.cardType = "paypal";
            method.token = paypal.token;
            method.isValidated = true;
            method.lastDigits = "Paypal";

            // As with cards, the account becomes the default only when no method is stored yet.
            if (payments == null || payments.paymentMethods == null || payments.paymentMethods.size() == 0) {
                method.isDefault = true;
            }
            if (payments == null) {
                payments = new ModelPayments();
            }
            if (payments.paymentMethods == null) {
                payments.paymentMethods = new ArrayList<>();
            }
            payments.paymentMethods.add(method);
            HelperPreference.get().saveObject("payments", payments);
            getView().showError(HelperError.get().map(R.string.successfully_paypal_account));
            getView().onSuccess();
            // False makes PresenterAddPaymentMethodImpl close its flow and post the event again.
            BusLogic.get().post(new EventCardSuccess(false));
        }
        else {
            // Nothing is stored when the result is false.
            getView().showError(HelperError.get().map(R.string.error_communication));
        }
    }

    final void onError(Throwable throwable) {
        getView().dismissLoadingDialog();
        getView().showError(HelperError.get().map(throwable));
    }

    @Override
    public void onDettach() {
        // Cancels a pending callback request before the base detaches the view.
        UtilRx.unsubscribe(subscriptionPaypal);
        super.onDettach();
    }
}
