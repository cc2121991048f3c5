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
        // Payments are read once at construction, so the empty or list state matches the
        // preferences at that moment.
        payments = HelperPreference.get().getObject("payments", ModelPayments.class);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onCreate(ViewPayments view) {
        super.onCreate(view);
        // A null object, a null list and an empty list all show the empty state.
        if (payments == null || payments.paymentMethods == null || payments.paymentMethods.isEmpty()) {
            getView().displayEmptyPayments();
        } else {
            getView().displayPaymentMethods();
        }
        // This subscription lives from creation until detach.
        subscriptionNegativeBalance = BusLogic.get().observable(EventNegativeBalance.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNegativeBalance);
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
