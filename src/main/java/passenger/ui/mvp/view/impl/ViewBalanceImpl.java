/*
 * A fragment that shows a list of balances and a list of payment methods, and sends user actions
 * to a PresenterBalanceImpl it creates. The presenter pushes data in through displayBalanceList
 * and displayCardList, and calls back to remove a card row or refresh the card list. Card rows
 * share a MultiSelector with a contextual action mode, whose delete item passes the adapter and
 * the current selection to the presenter. The bound view fields must already be set when
 * onActivityCreated configures them.
 */
package passenger.ui.mvp.view.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;

import java.util.List;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.logic.model.ModelBalanceType;
import passenger.logic.model.ModelPaymentMethod;
import passenger.ui.adapter.AdapterBalance;
import passenger.ui.adapter.AdapterPaymentMethods;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterBalance;
import passenger.ui.mvp.presenter.impl.PresenterBalanceImpl;
import passenger.ui.mvp.view.ViewBalance;

public class ViewBalanceImpl extends MvpViewBaseFragment<PresenterBalance> implements ViewBalance {

    // View
    @Bind(R.id.balance_list)
    ListView mBalanceList;
    @Bind(R.id.balance_card_list)
    RecyclerView mCardList;
    @Bind(R.id.balance_add_promo_code)
    View mAddPromoCode;
    // Card selection
    private MultiSelector mMultiSelector = new MultiSelector();
    /**
     * This field initializer depends on mMultiSelector, which is declared above it and so is
     * already set when this runs.
     */
    private ModalMultiSelectorCallback mActionModeCallback = new ModalMultiSelectorCallback
            (mMultiSelector) {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // The super call is kept so the base class still handles the selector; this override
            // only adds the delete menu.
            super.onCreateActionMode(actionMode, menu);
            getActivity().getMenuInflater().inflate(R.menu.delete, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.menu_delete) {
                // The action mode is closed first, and the selection is cleared only after the
                // presenter call, so deleteCurrentCard still sees which rows were selected.
                actionMode.finish();

                mPresenter.deleteCurrentCard((AdapterPaymentMethods) mCardList.getAdapter(),
                        mMultiSelector);
                mMultiSelector.clearSelections();
                return true;
            }
            // Any other menu item is reported as unhandled.
            return false;
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_balance;
    }

    @Override
    public PresenterBalance getPresenterInstance() {
        return new PresenterBalanceImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.DO_NOT_TRACK;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAddPromoCode.setOnClickListener(v -> launchPromoCode());

        //////////////////////////////////////////////
        //Payments list
        mCardList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The card list's contents change as cards are selected, removed or refreshed, so the list
        // is not declared a fixed size.
        mCardList.setHasFixedSize(false);
        mCardList.setItemAnimator(new DefaultItemAnimator());

    }

    private void launchPromoCode() {
        startActivity(new Intent(getActivity(), ViewRedeemCodeImpl.class));
    }

    @Override
    public void displayBalanceList(List<ModelBalanceType> balanceTypeList) {
        mBalanceList.setAdapter(new AdapterBalance(getActivity(), balanceTypeList));
        // The clicked model is read back from the list's own adapter at the given position, so it
        // matches the adapter currently installed.
        mBalanceList.setOnItemClickListener((parent, view, position, id) -> mPresenter.onBalanceClick(((AdapterBalance)
                parent.getAdapter()).getItem(position)));
    }

    @Override
    public void displayCardList(List<ModelPaymentMethod> paymentMethodList) {

        // Each call installs a new adapter. The click handler reads the adapter from mCardList
        // instead of capturing this local, then passes the payment method returned by
        // setCardSelection to the presenter as the current choice.
        AdapterPaymentMethods adapter = new AdapterPaymentMethods(getActivity(),
                paymentMethodList, (view, position) -> {

            ModelPaymentMethod paymentMethod = ((AdapterPaymentMethods) mCardList
                    .getAdapter())
                    .setCardSelection(position);

            mPresenter.setCurrentPaymentSelection(paymentMethod);

        }, mActionModeCallback, mMultiSelector);
        mCardList.setAdapter(adapter);
    }

    @Override
    public void displayNegativeBalanceWarning(String message) {
        // Confirming asks the presenter to pay the negative balance; cancel has no listener, so it
        // only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pay_negative_balance_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> mPresenter.payNegativeBalance())
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    @Override
    public void removePaymentMethod(int position) {

        // This requires displayCardList to have already installed an AdapterPaymentMethods. The
        // row is removed from the adapter first, so savePayments runs after the list has changed.
        AdapterPaymentMethods adapter = (AdapterPaymentMethods) mCardList.getAdapter();
        adapter.removeAt(position);
        mPresenter.savePayments();
    }

    @Override
    public void updateReciclerView() {
        // Refreshes the whole list at once instead of animating changes to single items.
        mCardList.getAdapter().notifyDataSetChanged();
    }
}
