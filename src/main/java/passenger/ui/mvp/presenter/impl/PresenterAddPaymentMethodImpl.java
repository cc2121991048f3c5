/*
 * Presenter for the payment-method chooser. From onCreate until onDettach it listens for
 * EventCardSuccess; when a card or PayPal account has been added and the view is attached, it
 * closes its flow and posts the event again with true. It also asks for a PayPal token, stores it
 * under "paypal_token" and tells the view to open PayPal. PresenterAddPaypalImpl reads that stored
 * token when it is built.
 */
package passenger.ui.mvp.presenter.impl;

import passenger.app.helper.HelperError;
import passenger.app.helper.HelperPreference;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventCardSuccess;
import passenger.data.net.yaxi.dto.ModelPaypal;
import passenger.logic.action.impl.ActionPaypalTokenImpl;
import passenger.logic.model.ModelPassenger;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterAddPaymentMethod;
import passenger.ui.mvp.view.ViewAddPaymentMethod;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresenterAddPaymentMethodImpl extends MvpPresenterBase<ViewAddPaymentMethod>
        implements PresenterAddPaymentMethod {

    private ModelPassenger passenger = HelperPreference.get().getObject("passenger", ModelPassenger.class);
    /**
     * Opened in onCreate rather than onAttach, so it also receives events posted while the view is
     * detached; isViewAttached filters those.
     */
    private Subscription subscriptionEvent;
    private Subscription subscriptionPaypalToken;

    @Override
    public void onPause() {
    }

    @Override
    public void onAttach() {
        super.onAttach();
    }

    @Override
    public void onCreate(ViewAddPaymentMethod viewAddPaymentMethod) {
        super.onCreate(viewAddPaymentMethod);
        subscriptionEvent = BusLogic.get()
                .observable(EventCardSuccess.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCardSuccess);
    }

    final void onCardSuccess(EventCardSuccess eventCardSuccess) {
        // Only events posted with false are handled. The true it posts is ignored here, so the
        // handler never runs again on its own event.
        if (!eventCardSuccess.updatePaymentsMethod && isViewAttached()) {
            getView().onCardSuccess();
            BusLogic.get().post(new EventCardSuccess(true));
        }
    }

    @Override
    public void onDettach() {
        // Both subscriptions are released before the base detaches the view.
        UtilRx.unsubscribe(subscriptionEvent, subscriptionPaypalToken);
        super.onDettach();
    }

    @Override
    public void getPaypalToken() {
        // Any earlier token request is cancelled first, so only one result reaches the view.
        UtilRx.unsubscribe(subscriptionPaypalToken);
        getView().showLoadingDialog();
        subscriptionPaypalToken = new ActionPaypalTokenImpl().withParams(passenger.passengerId)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSuccess, this::onError);
    }

    final void onSuccess(ModelPaypal modelPaypal) {
        // The token is saved before showPaypal, because the PayPal presenter reads it from
        // preferences when it is constructed.
        HelperPreference.get().saveObject("paypal_token", modelPaypal);
        getView().dismissLoadingDialog();
        getView().showPaypal();
    }

    final void onError(Throwable throwable) {
        getView().dismissLoadingDialog();
        getView().showError(HelperError.get().map(throwable));
    }
}
