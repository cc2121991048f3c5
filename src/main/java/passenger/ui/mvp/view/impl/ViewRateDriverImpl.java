/*
 * A fragment for the end-of-trip screen, where the passenger rates the driver, sees the payment
 * method and fare, and can finish the trip or open a support conversation. Views come from the
 * companion binder, and the presenter comes from getPresenterInstance as mPresenter. The
 * ViewRateDriver methods let the presenter fill the driver, payment and rating details, show
 * loading, and report the finish result. User actions flow the other way: rating changes, finish
 * clicks and complaint clicks are forwarded to the presenter. The finish button gets its click
 * handler only once the rating bar reports a change.
 */
package passenger.ui.mvp.view.impl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.helpshift.support.Support;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import passenger.R;
import passenger.app.helper.HelperCurrency;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterRateDriver;
import passenger.ui.mvp.presenter.impl.PresenterRateDriverImpl;
import passenger.ui.mvp.view.ViewRateDriver;
import passenger.ui.view.CircleTransform;

public class ViewRateDriverImpl extends MvpViewBaseFragment<PresenterRateDriver> implements ViewRateDriver {


    @Bind(R.id.rate_driver_image)
    ImageView driverPhoto;
    @Bind(R.id.rate_driver_image_overlay)
    ImageView driverOverlay;
    @Bind(R.id.rate_driver_name)
    TextView mDriverName;
    @Bind(R.id.rate_favorite_message)
    TextView mRateText;
    @Bind(R.id.rate_rating_bar)
    RatingBar mRatingBar;
    @Bind(R.id.rate_finish_trip)
    Button mFinish;
    @Bind(R.id.rate_btn_complain)
    View mRateComplain;
    @Bind(R.id.rate_card_number)
    TextView mCardNumber;
    @Bind(R.id.rate_card_image)
    ImageView mCardImage;
    @Bind(R.id.rate_trip_amount)
    TextView mTotalAmount;
    @Bind(R.id.rate_total_amount_label)
    View mAmountLabel;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_rate_driver;
    }

    @Override
    public PresenterRateDriver getPresenterInstance() {
        return new PresenterRateDriverImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_RATE_DRIVER;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fires on every rating change, since fromUser is not checked. Each change reinstalls the
        // finish handler, turns the button text white and passes the rating truncated to an int,
        // so 4.5 stars becomes 4.
        mRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            mFinish.setOnClickListener((v) -> finishTrip());
            mFinish.setTextColor(getResources().getColor(android.R.color.white));
            mPresenter.setCurrentRate((int) rating);
        });
        // Complaint clicks go to the presenter; launchHelpShift is the method that actually opens
        // support, with metadata the caller supplies.
        mRateComplain.setOnClickListener(v -> mPresenter.HelpShiftClick());
    }

    /**
     * Opens a Helpshift support conversation from the host activity with metaData attached.
     */
    @Override
    public void launchHelpShift(HashMap<String, String> metaData) {
        Support.showConversation(getActivity(), metaData);
    }

    private void finishTrip() {
        mPresenter.finishTrip();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Only 1 and 5 show an overlay and message. A rating of 1 sets the block overlay and
     * blocked-driver text and shows the complaint button. A rating of 5 sets the favorite overlay
     * and text and hides the button. Any other value, such as 3, hides all three and clears the
     * overlay image.
     */
    @Override
    public void setupRateData(int currentRate) {
        boolean isBlock = currentRate == 1;
        switch (currentRate) {
            case 1:
            case 5:
                driverOverlay.setImageResource(isBlock ? R.drawable.block_ovl : R.drawable.fav_ovl);
                // The message is formatted with whatever mDriverName shows now, so the driver's
                // name appears only if displayInitialValues ran first.
                mRateText.setText(String.format(getString(isBlock ? R.string.rate_blocked_driver_message : R.string.rate_favorite_driver_message), mDriverName.getText().toString()));
                driverOverlay.setVisibility(View.VISIBLE);
                mRateText.setVisibility(View.VISIBLE);
                mRateComplain.setVisibility(isBlock ? View.VISIBLE : View.GONE);
                break;
            default:
                mRateComplain.setVisibility(View.GONE);
                driverOverlay.setImageDrawable(null);
                mRateText.setVisibility(View.GONE);
                driverOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayLoading() {
        showLoadingDialog();
    }


    /**
     * commitAllowingStateLoss lets the replacement go through even after the activity saved its
     * state, where commit would throw; the change may then be lost on restore.
     */
    @Override
    public void setFinishTripResult() {
        dismissLoadingDialog();
        getActivity().getFragmentManager().beginTransaction()
                .replace(R.id.content, new ViewPickupImpl()).commitAllowingStateLoss();
    }

    @Override
    public void showFinishError(ModelMessage message) {
        dismissLoadingDialog();
        showError(message);
    }

    /**
     * trip and trip.driver must be non-null; an empty or null photo URL leaves the image as the
     * layout set it.
     */
    @Override
    public void displayInitialValues(ModelTrip trip) {
        setupDriverImage(trip.driver.photoUrl);
        mDriverName.setText(trip.driver.name);
    }

    /**
     * A positive amount is shown formatted, with 12.5 handed to HelperCurrency as "12.5". Zero or
     * a negative amount hides both the total and its label instead.
     */
    @Override
    public void displayPaymentMethodInfo(int drawableResource, String paymentString, ModelPaymentMethod method, double amount) {
        mCardNumber.setText(paymentString);
        mCardImage.setImageResource(drawableResource);
        if (amount > 0.0) {
            mTotalAmount.setText(HelperCurrency.getCurrencyFormat(String.valueOf(amount)));
        } else {
            mTotalAmount.setVisibility(View.GONE);
            mAmountLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Picasso loads the URL with the application context, crops it with CircleTransform and falls
     * back to the rounded contact picture on error.
     */
    private void setupDriverImage(String driverUrl) {
        if (!TextUtils.isEmpty(driverUrl))
            Picasso.with(getActivity().getApplicationContext())
                    .load(driverUrl)
                    .error(R.drawable.ic_contact_picture_rounded)
                    .transform(new CircleTransform()).into(driverPhoto);
    }
}
