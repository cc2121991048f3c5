/*
 * Shows the passenger's waiting screen while a driver approaches: a map, driver and car details,
 * the ETA, the pickup address and an optional fixed-price destination with connector lines.
 * Control runs through the presenter. User actions (back, call, fixed price, cancel choices) go to
 * mPresenter, and the presenter calls back the display and show methods. Those methods update
 * views, update the map through HelperMap, or replace this fragment in R.id.content with the next
 * trip step. The map is built in code during onActivityCreated, and its ready callback hands
 * control to the presenter. The BezierView lines are computed from laid-out view positions after
 * the first layout and again after the fixed-price views change.
 */
package passenger.ui.mvp.view.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperMap;
import passenger.app.service.ServiceTripStatus;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelBottomSheetStandard;
import passenger.logic.model.ModelCircleView;
import passenger.logic.model.ModelLineView;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelTrip;
import passenger.ui.adapter.AdapterBottomSheet;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterWaitingForDriver;
import passenger.ui.mvp.presenter.impl.PresenterWaitingForDriverImpl;
import passenger.ui.mvp.view.ViewWaitingForDriver;
import passenger.ui.view.BezierView;
import passenger.ui.view.CircleTransform;
import passenger.util.UtilContact;
import passenger.util.UtilGeolocation;
import passenger.util.log.Logger;

public class ViewWaitingForDriverImpl
    extends MvpViewBaseFragment<PresenterWaitingForDriver>
        implements ViewWaitingForDriver, OnMapReadyCallback {

    /**
     * Identifies the fixed-price activity's result in onActivityResult; only this code with
     * RESULT_OK reloads trip data.
     */
    private static final int PRICE_REQUEST_CODE = 1;

    /**
     * These fields are filled by the generated ViewBinder before onActivityCreated and set back to
     * null on unbind.
     */
    @Bind(R.id.waiting_map_container)
    ViewGroup mMapContainer;
    @Bind(R.id.waiting_for_driver_eta)
    TextView mEta;
    @Bind(R.id.waiting_for_driver_image)
    ImageView mDriverPicture;
    @Bind(R.id.waiting_for_driver_origin_address)
    TextView mPickupAddress;
    @Bind(R.id.waiting_for_driver_plate)
    TextView mPlates;
    @Bind(R.id.waiting_for_driver_model)
    TextView mCarModel;
    @Bind(R.id.toolbar)
    Toolbar mToolBar;
    @Bind(R.id.waiting_for_driver_destination_address)
    TextView mDestinationAddress;
    @Bind(R.id.waiting_for_driver_price)
    TextView mTripPrice;
    @Bind(R.id.waiting_for_driver_destination_button)
    View mFixedPriceButton;
    @Bind(R.id.waiting_for_driver_bezier)
    BezierView bezierView;


    /**
     * Kept so the list's item click can dismiss the sheet; the dismiss listener resets it to null.
     */
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Set only in onMapReady; until then it is null and displayMapData draws nothing.
     */
    private GoogleMap mGoogleMap;
    private MapView mMapView;
    /**
     * Wraps mGoogleMap for markers, taxi movement and camera moves; created together with it in
     * onMapReady.
     */
    private HelperMap helperMap;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_waiting_for_driver;
    }

    @Override
    public PresenterWaitingForDriver getPresenterInstance() {
        return new PresenterWaitingForDriverImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_DRIVER_ARRIVED;
    }

    /**
     * Runs after the views are bound, so the map container and toolbar exist. The menu listener
     * ignores which item was tapped and always calls the driver. The fixed-price button and the
     * destination address both open the fixed-price flow until disableFixedPriceClick removes the
     * address listener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupMap();

        mToolBar.setNavigationOnClickListener(v -> mPresenter.onCancelClick());
        mToolBar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);

        mToolBar.inflateMenu(R.menu.menu_waiting_for_driver);
        mToolBar.setOnMenuItemClickListener(item -> {
            mPresenter.onCallClick();
            return true;
        });


        mFixedPriceButton.setOnClickListener(v -> {
            mPresenter.setFixedPrice();
        });
        Logger.d("enabled fixed price");
        mDestinationAddress.setOnClickListener(v -> {
            mPresenter.setFixedPrice();
        });
    }

    @Override
    public void displayFixedPriceWindow() {
        // The outcome returns through onActivityResult under PRICE_REQUEST_CODE.
        Intent fixedPriceIntent = new Intent(getActivity(), ViewFixedPriceImpl.class);
        startActivityForResult(fixedPriceIntent, PRICE_REQUEST_CODE);
    }

    @Override
    public void showCanceledTrip() {
        // Replaces this screen with the cancellation screen and stops the trip status service so
        // no further status updates arrive.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new ViewTripCancelImpl())
                .commit();

        getActivity().stopService(new Intent(getActivity(), ServiceTripStatus.class));
    }

    @Override
    public void onResume() {
        super.onResume();

        // A MapView needs the host lifecycle forwarded to it; the null check covers calls made
        // before setupMap has created it.
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) mMapView.onPause();
    }


    @Override
    public void onDestroy() {
        // The helper is released before the map view it draws on is destroyed.
        if (helperMap != null) {
            helperMap.onDestroy();
        }
        if (mMapView != null) mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Creates the MapView in code. When a last known location exists, the camera starts there at
     * zoom 16; otherwise the default camera is used. onCreate receives null, so no saved map state
     * is restored. getMapAsync later delivers onMapReady.
     */
    private void setupMap() {
        GoogleMapOptions options = new GoogleMapOptions();
        LatLng lastLocation = UtilGeolocation.toLatLng(UtilGeolocation.getBestLastKnownLocation(getActivity()));

        if (lastLocation != null) {
            options.camera(CameraPosition.fromLatLngZoom(lastLocation, 16));
        }

        mMapView = new MapView(getActivity(), options);
        mMapView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mMapView.onCreate(null);

        mMapContainer.addView(mMapView);
        mMapView.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Configures the map UI, then notifies the presenter only while the fragment is attached,
        // so a late callback does not drive a detached view.
        if (googleMap != null) {
            this.mGoogleMap = googleMap;
            helperMap = new HelperMap(mGoogleMap);

            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setCompassEnabled(true);

            if (isAdded() && !isDetached()) {
                mPresenter.onMapReady();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A confirmed fixed price makes the presenter reload origin and destination; any other
        // result goes to the default handling.
        if (requestCode == PRICE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mPresenter.getOriginDestinationData();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void displayMapData(ModelTrip trip) {
        // Before the map is ready this does nothing. Afterwards it pins the pickup, draws the taxi
        // and fits the camera to the pickup and the driver's position.
        if (mGoogleMap != null) {
            helperMap.addMarker(trip.pickupLatLng, R.drawable.pickup_pin);
            helperMap.showTaxiMovement(trip);
            helperMap.moveCamera(trip.pickupLatLng, trip.driver.latLng, true);
        }
    }

    @Override
    public void displayEtaToPassenger(String min) {
        mEta.setText(min);
    }


    @Override
    public void callDriver(final String number) {
        // Requests CALL_PHONE at runtime and dials only if it is granted; a refusal silently does
        // nothing.
        RxPermissions.getInstance(getActivity())
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(granted -> {
                    if(granted) UtilContact.callPhoneNumber(getActivity(), number);
                });
    }

    @Override
    public void displayCancellationMessage(ModelMessage message, ArrayList<ModelBottomSheetStandard> bottomSheetMenuFromResource) {
        // With no message, the user picks a reason from a bottom sheet. With a message, a confirm
        // dialog is shown: yes cancels with a null reason and no only closes the dialog.
        if (message == null) {
            showBottomSheetDialog(bottomSheetMenuFromResource);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(message.title)
                    .setMessage(message.body)
                    .setPositiveButton(R.string.yes, (dialog, which) -> mPresenter.cancelTrip(null))
                    .setNegativeButton(R.string.no, null)
                    .create()
                    .show();
        }
    }

    /**
     * Each tap dismisses the sheet and passes the tapped item to cancelTrip. Clearing the field on
     * dismiss keeps the click handler from dismissing a sheet that is already closed.
     */
    public void showBottomSheetDialog(ArrayList<ModelBottomSheetStandard> bottomSheetMenuFromResource) {
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        ListView listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setAdapter(new AdapterBottomSheet(getActivity(), bottomSheetMenuFromResource));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mBottomSheetDialog != null) mBottomSheetDialog.dismiss();
            mPresenter.cancelTrip(((ModelBottomSheetStandard) parent.getAdapter().getItem(position)));
        });

        mBottomSheetDialog.setContentView(listView);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(dialog -> mBottomSheetDialog = null);

    }

    @Override
    public void displayLoading() {
        showLoadingDialog();
    }

    @Override
    public void displayCancelStep(boolean success) {
        // Always hides the loading dialog and shows a toast with the outcome. Only on success is
        // the status service stopped and the pickup screen shown; on failure the user stays here.
        dismissLoadingDialog();
        Toast.makeText(getActivity(),
                success ? R.string.successfull_book_cancellation : R.string.cancel_pickup_failure,
                Toast.LENGTH_SHORT).show();

        if (success) {
            getActivity().stopService(new Intent(getActivity(), ServiceTripStatus.class));
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, new ViewPickupImpl())
                    .commit();
        }
    }

    @Override
    public void displayDriverPickup() {
        // commitAllowingStateLoss lets this replacement happen even after the activity saved its
        // state, at the cost of losing it if that state is restored.
        getActivity()
                .getFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new ViewDriverPickupImpl())
                .commitAllowingStateLoss();
    }

    @Override
    public void setupFixedPriceView(ModelFixedPrice fixedPrice, String price, boolean showPrice) {
        // Swaps the fixed-price button for the destination address and price; the price is then
        // hidden again when showPrice is false.
        mFixedPriceButton.setVisibility(View.GONE);
        mDestinationAddress.setVisibility(View.VISIBLE);
        mTripPrice.setVisibility(View.VISIBLE);

        mDestinationAddress.setText(fixedPrice.route);
        Logger.d("set price " + price);
        mTripPrice.setText(price);
        mTripPrice.setVisibility(!showPrice ? View.GONE : View.VISIBLE);

        // The lines are placed from view positions, so drawing waits 500 ms for the visibility
        // changes above to be laid out. Drawing at once would use the old positions. Views that
        // the binder unbound meanwhile (the screen has gone) draw nothing.
        new Handler().postDelayed(() -> {
            if (mEta != null) setupLines();
        }, 500);
    }

    @Override
    public void displayMapOriginDestination(ModelTrip trip) {
        // Clears earlier markers, pins destination and pickup, then fits the camera so both points
        // are in view.
        helperMap.clearMarkers();
        helperMap.addMarker(trip.fixedPrice.latLng, R.drawable.destination_pin);
        helperMap.addMarker(trip.pickupLatLng, R.drawable.pickup_pin);
        helperMap.moveCamera(true, new LatLng[]{trip.pickupLatLng, trip.fixedPrice.latLng });
    }

    @Override
    public void disableFixedPriceClick() {
        Logger.d("disabled fixed price");
        // Stops the destination address from reopening the fixed-price screen; the fixed-price
        // button keeps its listener.
        mDestinationAddress.setOnClickListener(null);
        mDestinationAddress.setEnabled(false);
    }

    @Override
    public void showRateDriver() {
        getActivity().getFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new ViewRateDriverImpl())
                .commit();
    }

    @Override
    public void showTraveling() {
        getActivity()
                .getFragmentManager()
                .beginTransaction()
                .replace(R.id.content, new ViewRidingInProgressImpl())
                .commit();
    }

    @Override
    public void updateTaxiMarker(ModelTrip trip) {
        // Updates that arrive before the map is ready are dropped.
        if (helperMap != null) {
            helperMap.showTaxiMovement(trip);
        }
    }

    @Override
    public void setupInitialValues(ModelTrip trip) {
        // Fills the pickup, car and driver fields from the trip; the toolbar title formats the
        // driver name into a string resource.
        mPickupAddress.setText(trip.address.route);
        mPlates.setText(trip.driver.car.carPlate);
        mCarModel.setText(trip.driver.car.carModel);
        setupDriverImage(trip.driver.photoUrl);
        mToolBar.setTitle(String.format(Locale.getDefault(), getString(R.string.waiting_for_driver), trip.driver.name));
    }

    private void setupDriverImage(String driverUrl) {
        // Loads the driver photo cropped to a circle, with a rounded contact picture shown if the
        // load fails.
        Picasso.with(getActivity().getApplicationContext())
                .load(driverUrl)
                .error(R.drawable.ic_contact_picture_rounded)
                .transform(new CircleTransform())
                .into(mDriverPicture);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers a layout listener on mEta's tree so the lines are drawn once real view
        // positions are known.
        ViewTreeObserver lineVto = mEta.getViewTreeObserver();
        if (lineVto.isAlive()) {
            lineVto.addOnGlobalLayoutListener(new ViewLinesObserver());
        }

    }



    /**
     * All points share one x, the horizontal centre of mEta; for example, x 40 and width 60 give
     * startX 70. The first circle sits at the pickup address's vertical centre. With the
     * fixed-price button visible, only a line from pickup down to the button's centre is drawn.
     * Otherwise there is a destination circle, a smaller price circle if the price is visible, and
     * a line from the pickup down to the top of the map container.
     */
    private void setupLines() {
        List<ModelCircleView> circleViews = new ArrayList<>();
        List<ModelLineView> lineList = new ArrayList<>();

        int startX = (int) (mEta.getX() + mEta.getWidth() / 2);

        // Pickup point
        ModelCircleView startCircle = new ModelCircleView(startX,
                (int) mPickupAddress.getY() + mPickupAddress.getHeight() / 2);

        circleViews.add(startCircle);

        // if the fixed price button is visible
        if (mFixedPriceButton.getVisibility() == View.VISIBLE) {
            ModelLineView l = new ModelLineView(startX, startCircle.y, startX, mFixedPriceButton.getTop() + mFixedPriceButton.getHeight() / 2);
            lineList.add(l);
        } else {
            // fixed price destination
            ModelCircleView destinationCircle = new ModelCircleView(startX,
                    (int) (mDestinationAddress.getY() + mDestinationAddress.getHeight() / 2));

            if(mTripPrice.getVisibility() == View.VISIBLE) {
                ModelCircleView priceCircle = new ModelCircleView(startX,
                        (int) (mTripPrice.getY() + mTripPrice.getHeight() / 2));
                // Halving the radius makes the price point smaller than the address points.
                priceCircle.radius = priceCircle.radius / 2;
                circleViews.add(priceCircle);
            }

            circleViews.add(destinationCircle);

            ModelLineView l = new ModelLineView(startX, startCircle.y, startX, mMapContainer.getTop());
            lineList.add(l);
        }

        bezierView.setPoints(circleViews, lineList);
        bezierView.invalidate();
    }


    private class ViewLinesObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Removes itself on the first layout, so lines are drawn once per view creation; later
         * redraws come from setupFixedPriceView. Versions before Jelly Bean only offer the older
         * remove method.
         */
        @Override
        public void onGlobalLayout() {
            // mEta is null once the binder has unbound the views, so there is nothing to measure.
            if (mEta == null) return;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mEta.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                mEta.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            setupLines();
        }
    }
}
