package passenger.ui.mvp.presenter.impl;

import passenger.app.helper.HelperPreference;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventNegativeBalance;
import passenger.logic.model.ModelPayments;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterPayments;
import passenger.ui.mvp.view.ViewPayments;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PresenterPaymentsImpl extends MvpPresenterBase<ViewPayments> implements PresenterPayments {
    private ModelPayments payments;
    private Subscription subscriptionNegativeBalance;

    public PresenterPaymentsImpl() {
        super();
        // Payments are read at construction, and again on resume while the empty state shows.
        payments = HelperPreference.get().getObject("payments", ModelPayments.class);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate(ViewPayments view) {
        super.onCreate(view);
        // A null object, a null list and an empty list all show the empty state.
        if (hasNoMethods()) {
            getView().displayEmptyPayments();
        } else {
            getView().displayPaymentMethods();
        }
        // This subscription lives from creation until detach.
        subscriptionNegativeBalance = BusLogic.get().observable(EventNegativeBalance.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNegativeBalance);
    }

    /**
     * Back from an add screen, which stores the new method, the empty state gives way to the list.
     * This runs on resume, as a fragment commit fails once the state is saved.
     */
    @Override
    public void onAttach() {
        if (hasNoMethods()) {
            payments = HelperPreference.get().getObject("payments", ModelPayments.class);
            if (!hasNoMethods()) {
                getView().displayPaymentMethods();
            }
        }
    }

    private boolean hasNoMethods() {
        return payments == null || payments.paymentMethods == null || payments.paymentMethods.isEmpty();
    }

    final void onNegativeBalance(EventNegativeBalance changed) {
        // Events that arrive while the view is detached are dropped.
        if (isViewAttached()) {
            getView().showSnackMessage();
        }
    }

    @Override
    public void onDettach() {
        super.onDettach();
        UtilRx.unsubscribe(subscriptionNegativeBalance);
    }
}
