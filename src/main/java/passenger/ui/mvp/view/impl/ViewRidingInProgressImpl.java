/*
 * Fragment for a trip in progress: the toolbar shows the driver's name, and the screen holds car
 * details, an embedded Google map and a destination/price panel whose connecting circles and lines
 * BezierView draws. Clicks on the fixed-price controls and the finish menu item go to the
 * presenter, which answers through the display and setup methods. onActivityCreated builds the
 * MapView, and onMapReady creates helperMap and tells the presenter. displayMapData and
 * displayMapOriginDestination use helperMap without a null check, so they depend on onMapReady
 * having run first. The fixed-price choice happens in another activity whose OK result makes the
 * presenter reload origin and destination data.
 */
package passenger.ui.mvp.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperMap;
import passenger.app.helper.HelperResource;
import passenger.app.service.ServiceTripStatus;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelCircleView;
import passenger.logic.model.ModelLineView;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterRidingInProgress;
import passenger.ui.mvp.presenter.impl.PresenterRidingInProgressImpl;
import passenger.ui.mvp.view.ViewRidingInProgress;
import passenger.ui.view.BezierView;
import passenger.ui.view.CircleTransform;
import passenger.util.UtilCoordinates;
import passenger.util.UtilGeolocation;

public class ViewRidingInProgressImpl
        extends MvpViewBaseFragment<PresenterRidingInProgress>
        implements ViewRidingInProgress, OnMapReadyCallback {

    @Bind(R.id.riding_progress_container)
    ViewGroup mMapContainer;
    /**
     * Created in code by setupMap rather than taken from the layout, so the lifecycle forwards
     * below check it for null.
     */
    private MapView mMapView;

    @Bind(R.id.riding_progress_image)
    ImageView mDriverPicture;

    @Bind(R.id.riding_progress_plate)
    TextView mPlates;

    @Bind(R.id.riding_progress_model)
    TextView mCarModel;

    @Bind(R.id.toolbar)
    Toolbar mToolBar;

    @Bind(R.id.riding_progress_destination_address)
    TextView mDestinationAddress;

    @Bind(R.id.riding_progress_destination_price)
    TextView mTripPrice;

    @Bind(R.id.riding_in_progress_destination_button)
    TextView mFixedPriceButton;

    @Bind(R.id.riding_root)
    View viewRoot;

    @Bind(R.id.riding_bezier)
    BezierView bezierView;

    /**
     * Stays null until onMapReady receives a non-null map, which is why updateTaxiMarker and
     * onDestroy test it.
     */
    private HelperMap helperMap;

    /**
     * Pairs the request made in displayFixedPriceWindow with the result checked in
     * onActivityResult.
     */
    private static final int PRICE_REQUEST_CODE = 1;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_riding_in_progress;
    }

    @Override
    public PresenterRidingInProgress getPresenterInstance() {
        return new PresenterRidingInProgressImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_RIDING_IN_PROGRESS;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The button and the destination text start the same presenter action, so either one opens
        // the price flow until disableFixedPriceClick detaches the text.
        mFixedPriceButton.setOnClickListener(v -> mPresenter.setFixedPrice());
        mDestinationAddress.setOnClickListener(v -> mPresenter.setFixedPrice());

        setupMap();
    }

    @Override
    public void displayFixedPriceWindow() {
        Intent forPrice = new Intent(getActivity(), ViewFixedPriceImpl.class);
        startActivityForResult(forPrice, PRICE_REQUEST_CODE);
    }

    /**
     * The camera opens at the best last known location at zoom 16 when one exists, otherwise at
     * the map's default view. onCreate must precede the resume and pause forwarding, and
     * getMapAsync later delivers the map to onMapReady.
     */
    private void setupMap() {
        final GoogleMapOptions options = new GoogleMapOptions();
        Location lastLocation = UtilGeolocation.getBestLastKnownLocation(getActivity());
        LatLng lastLatLng = UtilGeolocation.toLatLng(lastLocation);
        if (lastLatLng != null) {
            options.camera(CameraPosition.fromLatLngZoom(lastLatLng, 16));
        }
        mMapView = new MapView(getActivity(), options);
        mMapView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMapView.onCreate(null);
        mMapContainer.addView(mMapView);
        mMapView.getMapAsync(this);
    }


    /**
     * The map can finish loading after the fragment has been removed, so the presenter is notified
     * only while the fragment is still added and not detached.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            helperMap = new HelperMap(googleMap);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(true);

            if (isAdded() && !isDetached()) {
                mPresenter.onMapReady();
            }
        }
    }


    @Override
    public void setupInitialValues(ModelTrip trip) {
        mPlates.setText(trip.driver.car.carPlate);
        mCarModel.setText(trip.driver.car.carModel);
        setupDriverImage(trip.driver.photoUrl);
        mToolBar.setTitle(String.format(Locale.getDefault(),
                getString(R.string.riding_in_progress_title), trip.driver.name));

        mToolBar.setNavigationIcon(R.drawable.menu_hamburger_white);
        // This relies on the toolbar's child order: the child at index 1 gets the click that opens
        // the menu. With fewer than two children getChildAt returns null and the call below
        // throws.
        View view = mToolBar.getChildAt(1);
        view.setOnClickListener(v -> mPresenter.showMenu());
        mToolBar.inflateMenu(R.menu.menu_finish_ride);

        // Only the finish-ride item is consumed; every other item returns false so it can be
        // handled elsewhere.
        mToolBar.setOnMenuItemClickListener(item -> {
            boolean handled = false;

            switch (item.getItemId()) {
                case R.id.menu_finish_ride:
                    mPresenter.onFinishTripClick();
                    handled = true;
                    break;
                default:
                    break;
            }
            return handled;
        });
    }

    @Override
    public void displayMapData(ModelTrip trip) {
        helperMap.addMarker(trip.pickupLatLng, R.drawable.pickup_pin);
        helperMap.showTaxiMovement(trip);

        if (trip.fixedPrice != null) {
            helperMap.moveCamera(true, trip.pickupLatLng, trip.driver.latLng, trip.fixedPrice.latLng);
            helperMap.addMarker(trip.fixedPrice.latLng, R.drawable.destination_pin);
        } else {
            helperMap.moveCamera(trip.pickupLatLng, trip.driver.latLng, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) mMapView.onPause();
    }

    /**
     * helperMap is released before the MapView it draws on is destroyed, and only then is the
     * fragment torn down.
     */
    @Override
    public void onDestroy() {
        if (helperMap != null) {
            helperMap.onDestroy();
        }
        if (mMapView != null) mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the price request triggers the reload; cancellations and other
        // request codes go to the base class.
        if (requestCode == PRICE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mPresenter.getOriginDestinationData();
        } else { //all other request codes
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void displayMapOriginDestination(ModelTrip trip) {
        helperMap.clearMarkers();
        helperMap.addMarker(trip.fixedPrice.latLng, R.drawable.destination_pin);
        helperMap.addMarker(trip.pickupLatLng, R.drawable.pickup_pin);
        helperMap.moveCamera(true, new LatLng[]{trip.pickupLatLng, trip.fixedPrice.latLng});
    }

    private void setupDriverImage(String driverUrl) {
        // The request is loaded with the application context. A failed load shows the rounded
        // contact placeholder, and CircleTransform crops the photo to a circle.
        Picasso.with(getActivity().getApplicationContext())
                .load(driverUrl)
                .error(R.drawable.ic_contact_picture_rounded)
                .transform(new CircleTransform())
                .into(mDriverPicture);
    }

    @Override
    public void updateTaxiMarker(ModelTrip trip) {
        // Unlike displayMapData this checks for the map, so taxi updates that arrive before
        // onMapReady are dropped.
        if (helperMap != null) {
            helperMap.showTaxiMovement(trip);
        }
    }

    @Override
    public void displayInvoice() {
        // The trip status service is stopped before switching to the rating screen.
        // commitAllowingStateLoss lets the switch happen even after the activity has saved its
        // state, but the change may then be lost on restore.
        getActivity().stopService(new Intent(getActivity(), ServiceTripStatus.class));
        getActivity().getFragmentManager().beginTransaction().
                replace(R.id.content, new ViewRateDriverImpl())
                .commitAllowingStateLoss();
    }

    @Override
    public void setupFixedPriceView(ModelFixedPrice fixedPrice, String price, boolean showPrice) {
        mFixedPriceButton.setVisibility(View.GONE);
        mDestinationAddress.setVisibility(View.VISIBLE);
        mTripPrice.setVisibility(View.VISIBLE);

        mDestinationAddress.setText(fixedPrice.route);
        mTripPrice.setText(price);
        // showPrice has the last word on the price view, overriding the VISIBLE set just above.
        mTripPrice.setVisibility(showPrice ? View.VISIBLE : View.GONE);

        // The delay gives the new texts time to lay out before their coordinates are measured.
        // Views that the binder unbound meanwhile (the screen has gone) draw nothing.
        new Handler().postDelayed(() -> {
            if (mFixedPriceButton != null) setupLines();
        }, 400);
    }

    @Override
    public void disableFixedPriceClick() {
        mDestinationAddress.setOnClickListener(null);
        mDestinationAddress.setEnabled(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A layout listener is registered on the button's tree so the lines are drawn once the
        // first layout has given the views their positions.
        ViewTreeObserver lineVto = mFixedPriceButton.getViewTreeObserver();
        if (lineVto.isAlive()) {
            lineVto.addOnGlobalLayoutListener(new ViewLinesObserver());
        }
    }

    /**
     * Listens for one layout only: it removes itself on the first call, so later layouts do not
     * redraw; after that, setupFixedPriceView triggers the redraws.
     */
    private class ViewLinesObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // to load bezier curves after view measure
            if (mFixedPriceButton != null) {
                // Below API 16 only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mFixedPriceButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mFixedPriceButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                setupLines();
            }
        }
    }

    /**
     * Builds the circles and lines for bezierView from view positions measured against viewRoot,
     * all on one vertical axis at half of margin_xxxl; a 48 px margin gives startX 24. While the
     * fixed-price button is visible, both lists stay empty.
     */
    private void setupLines() {
        List<ModelCircleView> circleViews = new ArrayList<>();
        List<ModelLineView> lineList = new ArrayList<>();
        final int startX =
                HelperResource.get().getDimenPixelSize(R.dimen.margin_xxxl) / 2;

        ModelCircleView circleDest;

        if (mFixedPriceButton.getVisibility() == View.GONE) {
            Rect fp = UtilCoordinates.getScreenXY(getActivity(), mDestinationAddress, viewRoot);
            // The destination circle is centred vertically on the address text.
            circleDest = new ModelCircleView(startX, fp.centerY());
            circleViews.add(circleDest);

            if (mTripPrice.getVisibility() == View.VISIBLE) {
                Rect rectPrice = UtilCoordinates.getScreenXY(getActivity(), mTripPrice, viewRoot);
                ModelCircleView priceCircle = new ModelCircleView(startX, rectPrice.centerY());
                // The price marker is drawn at half the default circle radius.
                priceCircle.radius = priceCircle.radius / 2;
                circleViews.add(priceCircle);
                // The vertical line runs from the destination circle down to the top of the map
                // container.
                ModelLineView l1 = new ModelLineView(startX, circleDest.y, startX, mMapContainer.getTop());
                lineList.add(l1);
            }
        }

        // invalidate makes the view redraw with the new points.
        bezierView.setPoints(circleViews, lineList);
        bezierView.invalidate();
    }
}
