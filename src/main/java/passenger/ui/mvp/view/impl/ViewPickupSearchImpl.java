/*
 * Shows the waiting screen while a ride search runs: a map the user cannot move, with pickup and
 * destination pins, labels for ride type, payment and addresses, a spinning progress bar and a
 * connector drawing. The fragment builds its own MapView in onActivityCreated and forwards resume,
 * pause and destroy to it. Once the map is ready, it configures the map and notifies the
 * presenter, which answers through the display methods. Two one-shot layout listeners wait for
 * measured sizes before setting map padding and handing circles and a line to the BezierView.
 * ServiceTripStatus is started when the activity is created and stopped on cancellation, which
 * swaps in ViewPickupImpl.
 */
package passenger.ui.mvp.view.impl;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperMap;
import passenger.app.helper.HelperResource;
import passenger.app.service.ServiceTripStatus;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelCircleView;
import passenger.logic.model.ModelLineView;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterPickupSearch;
import passenger.ui.mvp.presenter.impl.PresenterPickupSearchImpl;
import passenger.ui.mvp.view.ViewPickupSearch;
import passenger.ui.view.BezierView;
import passenger.ui.view.CircularProgressBar;
import passenger.ui.view.ViewWithHole;
import passenger.util.UtilCoordinates;
import passenger.util.UtilGeolocation;

public class ViewPickupSearchImpl extends MvpViewBaseFragment<PresenterPickupSearch> implements ViewPickupSearch, OnMapReadyCallback {

    @Bind(R.id.pickup_search_ride_type)
    TextView mRideType;
    @Bind(R.id.pickup_search_origin_address)
    AutofitTextView mPickupAddress;
    @Bind(R.id.pickup_search_payment)
    TextView mPayment;
    @Bind(R.id.pickup_map_container)
    ViewGroup mMapContainer;
    @Bind(R.id.trip_pickup_search_progress)
    CircularProgressBar mProgress;
    @Bind(R.id.pickup_search_cancel)
    View mCancel;
    @Bind(R.id.pickup_search_view_hole)
    ViewWithHole mViewHole;
    @Bind(R.id.pickup_search_destination_address)
    AutofitTextView mFixedPriceAddress;
    @Bind(R.id.pickup_search_destination_price)
    TextView mFixedPricePrice;
    @Bind(R.id.pickup_search_destination_holder)
    View mFixedPriceHolder;
    @Bind(R.id.searchig_bezier)
    BezierView bezierView;
    @Bind(R.id.pickup_search_root)
    View rootView;
    @Bind(R.id.pickup_search_current_location)
    View mCurrentPosition;
    @Bind(R.id.pickup_search_going_to)
    View mGoingTo;


    /**
     * Stays null until onMapReady receives a map; processMapPadding skips its work while it is
     * null.
     */
    private GoogleMap mGoogleMap;
    /**
     * Created in onMapReady, so displayMapMarkers, which uses it without a check, must only be
     * called after the map is ready.
     */
    private HelperMap helperMap;
    /**
     * Null until setupMap runs, which is why the lifecycle forwards below check it.
     */
    private MapView mMapView;


    @Override
    public int getLayoutResourceId() {
        return R.layout.view_pickup_search;
    }

    @Override
    public PresenterPickupSearch getPresenterInstance() {
        return new PresenterPickupSearchImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.DO_NOT_TRACK;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips forwarding if setupMap has not yet created the MapView.
        if(mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {

        // Releases the helper before the MapView it draws on, and both before the fragment's own
        // teardown in super.onDestroy.
        if(helperMap != null){
            helperMap.onDestroy();
        }
        if(mMapView != null) {
            mMapView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hole view has no measured height yet, so padding and line positions are computed
        // from global layout listeners once layout has happened.
        ViewTreeObserver vto = mViewHole.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewObserver());
        }
        ViewTreeObserver lineVto = mCurrentPosition.getViewTreeObserver();
        if (lineVto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewLinesObserver());
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the views are bound, because setupMap adds the MapView into mMapContainer.
        setupMap();

        mProgress.setIndeterminate();

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayCancellationMessage();
            }
        });

        // The trip-status service runs for as long as this screen waits; cancelTripSearch stops it
        // again.
        getActivity().startService(new Intent(getActivity(), ServiceTripStatus.class));
    }

    @Override
    public void cancelTripSearch() {
        getActivity().stopService(new Intent(getActivity(), ServiceTripStatus.class));
        // commitAllowingStateLoss lets the swap go through even if the activity has already saved
        // its state.
        getActivity().getFragmentManager().beginTransaction().replace(R.id.content, new ViewPickupImpl()).commitAllowingStateLoss();
        Toast.makeText(getActivity(), R.string.successfull_book_cancellation, Toast.LENGTH_SHORT).show();
    }

    private void setupMap() {
        GoogleMapOptions options = new GoogleMapOptions();

        LatLng lastLocation = UtilGeolocation.getLastKnowLatLng(getActivity());

        // With no last known location, the camera keeps the default position from
        // GoogleMapOptions; otherwise it opens at zoom 16 on that point.
        if (lastLocation != null) {
            options.camera(CameraPosition.fromLatLngZoom(lastLocation, 16.0F));
        }
        mMapView = new MapView(getActivity(), options);
        mMapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Passes no saved state, so the map starts fresh each time instead of being restored.
        mMapView.onCreate(null);
        mMapContainer.addView(mMapView);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            mGoogleMap = googleMap;

            helperMap = new HelperMap(mGoogleMap);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // All gestures are off, so the map is display-only; the camera moves only through
            // HelperMap calls.
            mGoogleMap.getUiSettings().setAllGesturesEnabled(false);
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(true);

            // Padding is applied here as well as from ViewObserver, so whichever comes last, the
            // map or the measured hole, sets it.
            processMapPadding();

            // The presenter is told only while the fragment is still attached, because its answer
            // updates these views.
            if (isAdded() && !isDetached() && mPresenter != null) {
                mPresenter.onMapReady();
            }
        }
    }

    @Override
    public void displayMapMarkers(LatLng originLatLng, LatLng destinationLatLng) {

        helperMap.addMarker(originLatLng, R.drawable.pickup_pin);

        // With a destination, the camera is framed to include both pins; otherwise it moves to the
        // origin alone.
        if(destinationLatLng != null) {
            helperMap.addMarker(destinationLatLng, R.drawable.destination_pin);
            helperMap.moveCamera(originLatLng, destinationLatLng, true);
        }else{
            helperMap.moveCamera(originLatLng, true);
        }
    }

    @Override
    public void displayPaymentMethodInfo(int drawableResource, String text) {
        mPayment.setText(text);
        // The drawable goes on the left (start) side; zeros leave the other three sides empty.
        mPayment.setCompoundDrawablesWithIntrinsicBounds(drawableResource, 0, 0, 0);
    }

    @Override
    public void displaySelectedRideInfo(int drawableResource, String text) {
        mRideType.setText(text);
        mRideType.setCompoundDrawablesWithIntrinsicBounds(drawableResource, 0, 0, 0);
    }

    @Override
    public void displayOriginAddress(String text) {
        mPickupAddress.setText(text);
    }

    @Override
    public void displayNextFragment(Fragment step) {
        getFragmentManager().beginTransaction().replace(R.id.content, step).commitAllowingStateLoss();
    }

    @Override
    public void displayCancellationLoadingMessage() {
        showLoadingDialog();
    }

    @Override
    public void displayCancellationResult(Boolean result) {
        dismissLoadingDialog();
        // The Boolean is unboxed here; on success the search ends and the screen changes, on
        // failure a toast shows and the screen stays.
        if(result) {
            cancelTripSearch();
        }else{
            Toast.makeText(getActivity(), R.string.cancel_pickup_failure, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Display fixed price route to passenger
     * @param fixedPrice destination info
     * @param price calculated price for route
     */
    @Override
    public void setupFixedPriceView(ModelFixedPrice fixedPrice, String price) {
        // Showing the holder also changes setupLines, which adds the price and destination circles
        // only when this view is visible.
        mFixedPriceHolder.setVisibility(View.VISIBLE);
        mFixedPriceAddress.setText(fixedPrice.route);
        mFixedPricePrice.setText(price);
    }


    /**
     * Open dialog with user trip cancellation confirmation
     */
    private void displayCancellationMessage() {
        // The dialog cannot be dismissed by tapping outside it. The negative button, labelled with
        // the platform cancel string, asks the presenter to cancel the search, while the positive
        // button only closes the dialog.
        new AlertDialog.Builder(getActivity()).setTitle(android.R.string.cancel).setMessage(R.string.cancellation_message).setCancelable(false).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.cancelSearch();
            }
        }).setPositiveButton(R.string.dialog_cancellation_ok, null).create().show();
    }

    /**
     * Process maps padding from the paddings and height of the hole view
     */
    private void processMapPadding() {
        if (mGoogleMap != null && mViewHole != null) {
            // Top and bottom padding come straight from the hole view's padding fields.
            int top = mViewHole.mPaddingTop;
            int bottom = mViewHole.mPaddingBottom;

            // Side padding is half the hole's inner height, e.g. height 600, top 100, bottom 140
            // gives (600-100-140)/2 = 180 on each side.
            int left = (mViewHole.getHeight() - mViewHole.mPaddingTop - mViewHole.mPaddingBottom) / 2;
            int right = left;
            mGoogleMap.setPadding(left, top, right, bottom);
        }
    }


    private void setupLines() {
        List<ModelCircleView> circleViews = new ArrayList<>();
        List<ModelLineView> lineList = new ArrayList<>();


        // Circles and the line sit at half the left margin, e.g. a 48 px margin puts them at x =
        // 24.
        int startX = HelperResource.get().getDimenPixelSize(R.dimen.margin_pickup_left)
                    / 2;
        // Positions are taken relative to rootView, matching the coordinate space the BezierView
        // draws in.
        Rect rect = UtilCoordinates.getScreenXY(getActivity(), mCurrentPosition, rootView);
        ModelCircleView startCircle = new ModelCircleView(startX, rect.centerY());
        circleViews.add(startCircle);

        if (mFixedPriceHolder.getVisibility() == View.VISIBLE) {

            Rect fp = UtilCoordinates.getScreenXY(getActivity(), mGoingTo, rootView);
            ModelCircleView destinationCircle = new ModelCircleView(startX, fp.centerY());

            Rect rectPrice = UtilCoordinates.getScreenXY(getActivity(), mFixedPricePrice, rootView);
            ModelCircleView priceCircle = new ModelCircleView(startX, rectPrice.centerY());
            // The price circle is drawn at half radius; the list order is start, price,
            // destination.
            priceCircle.radius /= 2;

            circleViews.add(priceCircle);
            circleViews.add(destinationCircle);

        }
            // A single vertical line runs from the start circle's centre down to the bottom of
            // rootView, whether or not the fixed-price circles were added.
            ModelLineView l = new ModelLineView(startX, startCircle.y, startX, rootView.getBottom());
            lineList.add(l);

        // invalidate forces a redraw with the new points.
        bezierView.setPoints(circleViews, lineList);
        bezierView.invalidate();
    }

    private class ViewObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // Removes itself before doing any work, so the padding is computed once; before Jelly
            // Bean the platform only offers the older method name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mViewHole.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mViewHole.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            processMapPadding();
        }

    }

    private class ViewLinesObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        @SuppressWarnings("deprecation")
        @Override
        public void onGlobalLayout() {
            // The check skips the work if the field has already been cleared by unbinding when
            // layout fires.
            if(mCurrentPosition != null){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mCurrentPosition.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mCurrentPosition.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                setupLines();
            }

        }

    }
}
