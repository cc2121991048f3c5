/*
 * Presenter contract for ViewBalance. Besides the lifecycle calls, it takes clicks on balance
 * items, paying a negative balance, a payment selection and saving payments.
 */
package passenger.ui.mvp.presenter;

import com.bignerdranch.android.multiselector.MultiSelector;

import passenger.logic.model.ModelBalanceType;
import passenger.logic.model.ModelPaymentMethod;
import passenger.ui.adapter.AdapterPaymentMethods;
import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewBalance;

public interface PresenterBalance extends MvpPresenter<ViewBalance> {

    void payNegativeBalance();

    void onBalanceClick(ModelBalanceType item);

    /**
     * The caller passes in the list adapter and its MultiSelector, so the presenter can act on the
     * current selection.
     */
    void deleteCurrentCard(AdapterPaymentMethods paymentMethods, MultiSelector multiSelector);

    void setCurrentPaymentSelection(ModelPaymentMethod item);

    void savePayments();
}
