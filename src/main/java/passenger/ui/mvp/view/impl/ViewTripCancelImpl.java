/*
 * Fragment screen shown for a cancelled trip: it shows the cancellation title and message, the
 * charged amount and the card used, and passes clicks on OK and complain to the presenter that
 * getPresenterInstance creates. The remaining methods are the ViewTripCancel callbacks.
 * setFinishTripResult swaps the content container to the pickup screen, and launchHelpShift opens
 * a Helpshift conversation.
 */
package passenger.ui.mvp.view.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.helpshift.support.Support;

import java.util.HashMap;

import passenger.R;
import passenger.app.helper.HelperCurrency;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelPaymentMethod;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterTripCancel;
import passenger.ui.mvp.presenter.impl.PresenterTripCancelImpl;
import passenger.ui.mvp.view.ViewTripCancel;

public class ViewTripCancelImpl extends MvpViewBaseFragment<PresenterTripCancel>
        implements ViewTripCancel {

    /**
     * Filled by ViewTripCancelImpl$$ViewBinder from the view_trip_cancel layout and set back to
     * null by its unbind.
     */
    @Bind(R.id.trip_cancel_amount)
    TextView mCancelAmount;
    @Bind(R.id.trip_cancel_card_number)
    TextView mCardNumber;
    @Bind(R.id.trip_cancel_card_image)
    ImageView mCardImage;
    @Bind(R.id.trip_cancel_title)
    TextView mCancelTitle;
    @Bind(R.id.trip_cancel_message)
    TextView mCancelMessage;
    @Bind(R.id.trip_cancel_ok)
    View mOkButton;
    @Bind(R.id.trip_cancel_total_amount_label)
    View mAmountLabel;
    @Bind(R.id.trip_cancel_complain)
    View mComplain;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_trip_cancel;
    }

    @Override
    public PresenterTripCancel getPresenterInstance() {
        return new PresenterTripCancelImpl();
    }


    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.DO_NOT_TRACK;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lambdas read mPresenter when the click happens, not when the listener is set.
        mOkButton.setOnClickListener(v -> mPresenter.onOkClick());
        mComplain.setOnClickListener(v -> mPresenter.HelpShiftClick());
    }

    @Override
    public void setFinishTripResult() {
        // replace removes whatever fragment sits in R.id.content, this one included. commit is
        // scheduled rather than run at once, so the swap happens after this method returns.
        getFragmentManager().beginTransaction().replace(R.id.content, new ViewPickupImpl()).commit();
    }

    @Override
    public void displayPaymentMethodInfo(int cardImageId, String cardNumber, ModelPaymentMethod paymentMethod, double price) {
        mCardNumber.setText(cardNumber);
        mCardImage.setImageResource(cardImageId);
        // A price of zero or less hides both the amount and its label instead of showing a zero
        // amount. This method never makes them visible again.
        if (price > 0) {
            // String.valueOf turns the double into text before formatting, e.g. 12.5 becomes
            // "12.5".
            mCancelAmount.setText(HelperCurrency.getCurrencyFormat(String.valueOf(price)));
        } else {
            mCancelAmount.setVisibility(View.GONE);
            mAmountLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCancelMessage(ModelMessage modelMessage) {
        // modelMessage must not be null; its title and body fill the two text views.
        mCancelTitle.setText(modelMessage.title);
        mCancelMessage.setText(modelMessage.body);
    }

    @Override
    public void launchHelpShift(HashMap<String, String> customMetadata) {
        // The hosting activity and customMetadata are passed straight to Helpshift.
        Support.showConversation(getActivity(), customMetadata);
    }
}
