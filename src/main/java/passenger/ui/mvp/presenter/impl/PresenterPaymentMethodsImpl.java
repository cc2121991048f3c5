/*
 * Presenter for the payment methods screen, reacting to events from the logic bus on the main
 * thread. Any payment change closes the screen, and a negative balance shows a snackbar message.
 * The two listeners live for different spans: payment changes from each attach until pause,
 * negative balances from creation until detach.
 */
package passenger.ui.mvp.presenter.impl;

import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventNegativeBalance;
import passenger.bus.logic.event.EventPaymentChanged;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterPaymentMethods;
import passenger.ui.mvp.view.ViewPaymentMethods;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PresenterPaymentMethodsImpl extends MvpPresenterBase<ViewPaymentMethods> implements PresenterPaymentMethods {
    /**
     * Payment-change listener; each attach stores a new one here, and onPause ends it.
     */
    private Subscription subscription;
    private Subscription subscriptionNegativeBalance;

    @Override
    public void onCreate(ViewPaymentMethods view) {
        super.onCreate(view);
        // Negative balance events are received from creation until detach. The snackbar appears
        // only while the view is attached.
        subscriptionNegativeBalance = BusLogic.get().observable(EventNegativeBalance.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNegativeBalance);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        subscription = BusLogic.get().observable(EventPaymentChanged.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaymentChanged);
    }

    final void onPaymentChanged(EventPaymentChanged changed) {
        // The event's content is not read; any payment change finishes the screen.
        getView().finish();
    }

    final void onNegativeBalance(EventNegativeBalance changed) {
        // Because this listener outlives pause, an event can arrive with no view attached and is
        // then dropped.
        if (isViewAttached()) {
            getView().showSnackMessage();
        }
    }

    @Override
    public void onPause() {
        // The payment change subscription ends here; onAttach makes it again.
        UtilRx.unsubscribe(subscription);
    }

    @Override
    public void onDettach() {
        super.onDettach();
        UtilRx.unsubscribe(subscriptionNegativeBalance);
    }

}
