/*
 * Fragment for the self-service trip screen, which shows origin, payment method, ride type and an
 * optional fixed-price destination, and forwards retry and cancel taps to a
 * PresenterSelfServiceImpl. The presenter calls back into the display methods and can replace this
 * fragment in the activity's content container with the pickup or pickup-search fragment. When the
 * activity is created, the trip-status service is stopped. After the first layout pass, a one-shot
 * global layout listener measures the current-position marker and the retry button and gives the
 * bezier view a path made of two circles and two lines that joins them.
 */
package passenger.ui.mvp.view.impl;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.Bind;

import java.util.ArrayList;
import java.util.List;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperResource;
import passenger.app.service.ServiceTripStatus;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelCircleView;
import passenger.logic.model.ModelLineView;
import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterSelfService;
import passenger.ui.mvp.presenter.impl.PresenterSelfServiceImpl;
import passenger.ui.mvp.view.ViewSelfService;
import passenger.ui.view.BezierView;
import passenger.ui.view.CircularProgressBar;
import passenger.util.UtilCoordinates;

public class ViewSelfServiceImpl extends MvpViewBaseFragment<PresenterSelfService> implements ViewSelfService {

    @Bind(R.id.self_service_cancel)
    View mClose;
    @Bind(R.id.self_service_retry)
    View mRetry;
    @Bind(R.id.self_service_origin_address)
    TextView mOriginAddress;
    @Bind(R.id.self_service_payment)
    TextView mPayment;
    @Bind(R.id.self_service_ride_type)
    TextView mRideType;
    @Bind(R.id.trip_self_service_progress)
    CircularProgressBar mProgress;
    @Bind(R.id.self_service_destination_address)
    TextView mFixedPriceAddress;
    @Bind(R.id.self_service_destination_price)
    TextView mFixedPricePrice;
    @Bind(R.id.self_service_destination_holder)
    View mFixedPriceHolder;
    @Bind(R.id.self_service_bezier)
    BezierView bezierView;
    @Bind(R.id.self_service_current_position)
    View mCurrentPosition;
    @Bind(R.id.self_service_root)
    View viewRoot;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_self_service;
    }

    @Override
    public PresenterSelfService getPresenterInstance() {
        return new PresenterSelfServiceImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_SELF_SERVICE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retry and cancel are only forwarded; the presenter decides what each one does to the
        // trip.
        mRetry.setOnClickListener(v -> mPresenter.retryTrip());
        mClose.setOnClickListener(v -> mPresenter.cancelTrip());
        // A value of 100 draws the circular progress bar as full.
        mProgress.setProgress(100);
        // Stopping ServiceTripStatus here means no trip-status polling from that service continues
        // while this screen is shown.
        getActivity().stopService(new Intent(getActivity(), ServiceTripStatus.class));
    }

    @Override
    public void showError(ModelMessage message) {
        // Dismissing first keeps a dialog opened by displayLoading from staying on screen behind
        // the error.
        dismissLoadingDialog();
        super.showError(message);
    }

    @Override
    public void displayPaymentMethodInfo(@DrawableRes int drawableResource, String paymentMethodTitle) {
        mPayment.setText(paymentMethodTitle);
        mPayment.setCompoundDrawablesWithIntrinsicBounds(drawableResource, 0, 0, 0);
    }

    @Override
    public void displayOriginAddress(String route) {
        mOriginAddress.setText(route);
    }

    @Override
    public void displayPickupFragment() {
        // commitAllowingStateLoss lets the replacement go through even after the activity has
        // saved its state, at the cost of losing this transaction if that state is later restored.
        getActivity().getFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new ViewPickupImpl())
                .commitAllowingStateLoss();
    }

    @Override
    public void displayLoading() {
        showLoadingDialog();
    }

    @Override
    public void displaySearchTripView() {
        // The loading dialog belongs to this fragment's flow, so it is closed before the fragment
        // is replaced.
        dismissLoadingDialog();
        getActivity().getFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new ViewPickupSearchImpl())
                .commitAllowingStateLoss();
    }

    @Override
    public void displaySelectedRideInfo(@DrawableRes int drawableResource, String brand) {
        mRideType.setText(brand);
        mRideType.setCompoundDrawablesWithIntrinsicBounds(drawableResource, 0, 0, 0);
    }

    @Override
    public void setupFixedPriceView(ModelFixedPrice fixedPrice, String localizedPrice) {
        // The holder is made visible only here, so without a fixed price the destination row keeps
        // the visibility set in the layout.
        mFixedPriceHolder.setVisibility(View.VISIBLE);
        mFixedPriceAddress.setText(fixedPrice.route);
        mFixedPricePrice.setText(localizedPrice);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewTreeObserver lineVto = mCurrentPosition.getViewTreeObserver();
        // Adding a listener to an observer that is no longer alive throws, hence the check.
        if (lineVto.isAlive()) {
            lineVto.addOnGlobalLayoutListener(new ViewLinesObserver());
        }
    }

    /**
     * Runs once, on the first global layout after the view is created, when the views have real
     * positions and sizes.
     */
    private class ViewLinesObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            // mCurrentPosition is null once the views are unbound, and then nothing is drawn.
            if (mCurrentPosition != null) {
                // Below Jelly Bean only the older removeGlobalOnLayoutListener name exists;
                // removing the listener keeps setupLines from running on every later layout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mCurrentPosition.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mCurrentPosition.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                setupLines();
            }
        }
    }


    /**
     * Example: with margin_pickup_left 48px, startX is 24; if the marker's centerY is 300 and the
     * retry button's is 600, the first line runs from (24,300) to (24,600). With margin_xxl 40px,
     * the second line runs from (24,600) to (64,600), and the end circle sits at (64,600).
     */
    private void setupLines() {
        List<ModelCircleView> circleViews = new ArrayList<>();
        List<ModelLineView> lineList = new ArrayList<>();
        int startX = HelperResource.get().getDimenPixelSize(R.dimen.margin_pickup_left) / 2;
        // The rectangles come from UtilCoordinates.getScreenXY with viewRoot as reference, so the
        // marker and the button are measured the same way.
        Rect rect = UtilCoordinates.getScreenXY(getActivity(), mCurrentPosition, viewRoot);
        ModelCircleView startCircle = new ModelCircleView(startX, rect.centerY());
        circleViews.add(startCircle);
        Rect rectButton = UtilCoordinates.getScreenXY(getActivity(), mRetry, viewRoot);
        final int buttonY = rectButton.centerY();
        ModelLineView lineUp = new ModelLineView(startX, startCircle.y, startX, buttonY);
        lineList.add(lineUp);
        ModelLineView lineDown = new ModelLineView(startX, buttonY, startX + HelperResource.get().getDimenPixelSize(R.dimen.margin_xxl), buttonY);
        lineList.add(lineDown);
        // The end circle takes the second line's end point, so it always lies at the tip of that
        // horizontal line.
        ModelCircleView endCircle = new ModelCircleView(lineDown.endX, lineDown.endY);
        circleViews.add(endCircle);
        bezierView.setPoints(circleViews, lineList);
        // setPoints only hands over the data, and invalidate asks the view to redraw with it.
        bezierView.invalidate();
    }
}
