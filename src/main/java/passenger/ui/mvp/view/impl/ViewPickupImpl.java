/*
 * Fragment for the pickup screen. It shows a Google map behind an overlay with a hole, passes taps
 * and map touches to a PresenterPickup, and renders what the presenter sends back through the
 * ViewPickup methods. onActivityCreated wires the click listeners and builds the MapView in code.
 * When onMapReady delivers the GoogleMap, the fragment creates helperMap, asks the presenter for
 * launch info, nearby drivers and the address at the camera target, and applies map padding sized
 * from the hole view. A BezierView draws circles and connecting lines between the ETA,
 * destination, price and book views, using their on-screen positions computed in setupLines.
 * MapView lifecycle calls are forwarded from onResume, onPause and onDestroy.
 */
package passenger.ui.mvp.view.impl;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperMap;
import passenger.app.helper.HelperResource;
import passenger.app.service.ServiceTripStatus;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelAddress;
import passenger.logic.model.ModelCircleView;
import passenger.logic.model.ModelLineView;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelNearByDrivers;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterPickup;
import passenger.ui.mvp.presenter.impl.PresenterPickupImpl;
import passenger.ui.mvp.view.ViewPickup;
import passenger.ui.view.BezierView;
import passenger.ui.view.TouchableWrapper;
import passenger.ui.view.ViewWithHole;
import passenger.util.UtilCoordinates;
import passenger.util.UtilGeolocation;
import passenger.util.log.Logger;

public class ViewPickupImpl extends MvpViewBaseFragment<PresenterPickup> implements ViewPickup,
        OnMapReadyCallback, TouchableWrapper.OnTouchListener, GoogleMap.OnMyLocationChangeListener {

    /**
     * Request code for launching ViewFixedPriceImpl. onActivityResult acts only when this code
     * arrives together with RESULT_OK.
     */
    private static final int REQUEST_CODE_PRICE = 1;

    /**
     * Filled by ViewPickupImpl$$ViewBinder and set back to null on unbind. The fields therefore
     * must not be private, and their types must match the binder's casts.
     */
    @Bind(R.id.pickup_map_container)                                TouchableWrapper mMapContainer;
    @Bind(R.id.pickup_map_overlay)                                  ViewGroup mMapOverlay;
    @Bind(R.id.pickup_book)                                         Button mBook;
    @Bind(R.id.pickup_view_hole)                                    ViewWithHole mHole;
    @Bind(R.id.pickup_overlay_location)                             View mGpsOverlayLocation;
    @Bind(R.id.pickup_origin_address)                               AutofitTextView mOriginAddress;
    @Bind(R.id.pickup_map_location)                                 View mGpsLocation;
    @Bind(R.id.pickup_eta)                                          TextView mPickupEta;
    @Bind(R.id.pickup_selected_vehicle)                             TextView mRideTypes;
    @Bind(R.id.pickup_selected_payment)                             TextView mPaymentMethods;
    @Bind(R.id.pickup_fixed_price)                                  TextView mFixedPriceButton;
    @Bind(R.id.pickup_destination_address)                          AutofitTextView mDestination;
    @Bind(R.id.pickup_price_amount)                                 TextView mPrice;
    @Bind(R.id.pickup_pin)                                          View mPickupPin;
    @Bind(R.id.pickup_destination_title)                            TextView mDestinationTitle;
    @Bind(R.id.pickup_cancel_destination)                           View mClearDestination;
    @Bind(R.id.pickup_menu)                                         View mMenu;
    @Bind(R.id.pickup_sandbox)
    View mSandbox;
    @Bind(R.id.pickup_current_position)
    View mCurrentPosition;
    @Bind(R.id.point_view)
    BezierView bezierView;
    @Bind(R.id.root_pickup)
    View rootPickup;
    @Bind(R.id.pickup_money_icon)
    View mMoneyIcon;

    private MapView mMapView;
    private GoogleMap mGoogleMap;
    private HelperMap helperMap;
    /**
     * bottom and top hold the edges last computed by processMapPadding. onExpandOverlay reuses
     * them while setting the side padding to zero.
     */
    private int bottom;
    private int top;
    /**
     * Screen metrics read once, when the fragment is constructed. heightPixels is the screen
     * height used for the bottom map padding.
     */
    private DisplayMetrics displayMetrics = HelperResource.get().getDensity();

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_pickup;
    }

    @Override
    public PresenterPickup getPresenterInstance() {
        // The presenter gets a Geocoder built on the host activity, and uses it for the address
        // lookups requested from the map camera target.
        return new PresenterPickupImpl(new Geocoder(getActivity()));
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_PICKUP;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mMapView stays null until setupMap runs in onActivityCreated, so the check skips
        // forwarding before the map exists.
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is true only when both fine and coarse location are granted. If either
        // permission is missing, the presenter gets false.
        mPresenter.setCurrentLocationPermissions(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        // Stops ServiceTripStatus each time this screen is created.
        getActivity().stopService(new Intent(getActivity(), ServiceTripStatus.class));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touches on the map container come back through onTouch and onRelease, which forward them
        // to the presenter's onMapTouch and onMapRelease.
        mMapContainer.setTouchListener(this);
        mBook.setOnClickListener(view -> mPresenter.onBookPressed());
        mGpsOverlayLocation.setOnClickListener(view -> mPresenter.onMyLocationPressed());
        mRideTypes.setOnClickListener(view -> mPresenter.onRideTypePressed());
        // The overlay location view and the map location view both trigger the same presenter
        // action.
        mGpsLocation.setOnClickListener(view -> mPresenter.onMyLocationPressed());
        mPaymentMethods.setOnClickListener(view -> mPresenter.onPaymentMethodPressed());
        mFixedPriceButton.setOnClickListener(view -> {
            mPresenter.onDestinationButtonClick();
        });

        mClearDestination.setOnClickListener(view -> mPresenter.clearDestination());
        mMenu.setOnClickListener(v -> mPresenter.showMenu());
        mOriginAddress.setOnClickListener(view -> mPresenter.onPickupAddressClick());
        // The map is built only after the listeners are attached. Its ready callback later calls
        // the presenter and processMapPadding, which reads the bound mHole.
        setupMap();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the fixed price screen reloads origin and destination
        // data. Any other request code or result goes to the superclass.
        if (requestCode == REQUEST_CODE_PRICE && resultCode == Activity.RESULT_OK){
            mPresenter.getOriginDestinationData();
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mHole has no height before layout, so padding is computed from a one-shot global layout
        // listener. Either order of layout and map readiness ends with the padding applied:
        // setMapPadding does nothing while mGoogleMap is null, and onMapReady computes the padding
        // again.
        ViewTreeObserver vto = mHole.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewObserver());
        }
        // The BezierView points depend on the laid-out positions of mCurrentPosition and the
        // related views, so the first drawing waits for layout in the same way.
        ViewTreeObserver lineVto = mCurrentPosition.getViewTreeObserver();
        if (lineVto.isAlive()) {
            lineVto.addOnGlobalLayoutListener(new ViewLinesObserver());
        }
    }

    /**
     * Opens the camera at zoom 16 on the last known location when there is one, and otherwise uses
     * the MapView's default camera. The MapView is created with no saved state and added to the
     * touch wrapper. getMapAsync then leads to onMapReady.
     */
    private void setupMap() {
        GoogleMapOptions options = new GoogleMapOptions();
        LatLng lastLocation = UtilGeolocation.getLastKnowLatLng(getActivity());
        if (lastLocation != null) {
            options.camera(CameraPosition.fromLatLngZoom(lastLocation, 16));
        }
        mMapView = new MapView(getActivity(), options);
        mMapView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mMapView.onCreate(null);
        mMapContainer.addView(mMapView);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        mPresenter.onPause();
        super.onPause();
    }

    /**
     * The map is cleared and its reference dropped before the MapView is destroyed.
     * presenter.onDestroy runs only when helperMap exists, which means only after onMapReady has
     * run.
     */
    @Override
    public void onDestroy() {
        if (mGoogleMap != null) {
            mGoogleMap.setTrafficEnabled(false);
            mGoogleMap.clear();
            mGoogleMap = null;
        }
        if (helperMap != null){
            helperMap.onDestroy();
            mPresenter.onDestroy();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The four presenter requests use the camera target, which is either the last known location
     * from setupMap or the map's default position. Registering this class as the my-location
     * listener lets the first GPS fix recenter the map.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            mGoogleMap = googleMap;
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
            mGoogleMap.getUiSettings().setCompassEnabled(true);
            mGoogleMap.setOnMyLocationChangeListener(this);
            helperMap = new HelperMap(mGoogleMap, Picasso.with(getActivity()));
            mPresenter.getLaunchingInfo(mGoogleMap.getCameraPosition().target);
            mPresenter.getNearByDrivers(mGoogleMap.getCameraPosition().target);
            mPresenter.getAddress(mGoogleMap.getCameraPosition().target);
            mPresenter.setUserRealLocation(mGoogleMap.getCameraPosition().target);
            processMapPadding();
            mPresenter.onMapReady();
        }
    }

    /**
     * Uses the same zoom 16 as the initial camera in setupMap. The call does nothing before the
     * map is ready.
     */
    @Override
    public void setLocation(LatLng latLng, boolean animate) {
        if (mGoogleMap != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 16);
            if (animate) {
                mGoogleMap.animateCamera(cameraUpdate);
            } else {
                mGoogleMap.moveCamera(cameraUpdate);
            }
        }
    }

    @Override
    public void displayAddress(String text) {
        mOriginAddress.setText(text);
    }

    @Override
    public void onTouch() {
        mPresenter.onMapTouch();
    }

    @Override
    public void onRelease() {
        mPresenter.onMapRelease();
    }

    /**
     * Example: with heightPixels 1920, a hole height of 1200, padding top 200 and padding bottom
     * 100, bottom = 1920 - 1200 + 100 = 820, top = 200, and left = right = (1200 - 200 - 100) / 2
     * = 450. The side padding is derived from the hole's height, not its width.
     */
    private void processMapPadding() {
        bottom = displayMetrics.heightPixels - mHole.getHeight() + mHole.mPaddingBottom ;
        top = mHole.mPaddingTop;
        int left = (mHole.getHeight() - mHole.mPaddingTop - mHole.mPaddingBottom) / 2;
        int right = left;
        setMapPadding(left, top, right, bottom);
    }

    private void setMapPadding(int left, int top, int right, int bottom){
        if (mGoogleMap != null) {
            mGoogleMap.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Hides the overlay and lines and removes the side padding. It keeps the top and bottom values
     * from the last processMapPadding call.
     */
    @Override
    public void onExpandOverlay() {
        mMapOverlay.setVisibility(View.GONE);
        bezierView.setVisibility(View.GONE);
        setMapPadding(0, top, 0, bottom);
    }

    /**
     * Recenters on the map's current my-location fix with animation, and requests drivers around
     * that same fix.
     */
    @Override
    public void onLocationPressed() {
        helperMap.centerMapInMyPosition(mGoogleMap.getMyLocation(), true);
        mPresenter.getNearByDrivers(UtilGeolocation.toLatLng(mGoogleMap.getMyLocation()));
    }

    /**
     * Restores the overlay, recomputes the full padding, and refreshes drivers around the current
     * camera target.
     */
    @Override
    public void onCloseOverlay() {
        mMapOverlay.setVisibility(View.VISIBLE);
        bezierView.setVisibility(View.VISIBLE);
        processMapPadding();
        mPresenter.getNearByDrivers(mGoogleMap.getCameraPosition().target);
    }

    /**
     * Null fixes are ignored, and the listener stays in place for them. On the first non-null fix
     * the listener is removed, so later fixes no longer move the camera. That fix recenters the
     * map, refreshes drivers and looks up the address.
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location != null){
            Logger.d("onMyLocationChange pickup");
            mGoogleMap.setOnMyLocationChangeListener(null);
            LatLng latLng = UtilGeolocation.toLatLng(location);
            setLocation(latLng, true);
            mPresenter.getNearByDrivers(UtilGeolocation.toLatLng(location));
            mPresenter.getAddress(latLng);
        }
    }

    @Override
    public void displayPaymentMethods() {
        startActivity(new Intent(getActivity(), ViewPaymentMethodsImpl.class));
    }

    @Override
    public void displayRideType() {
        startActivity(new Intent(getActivity(), ViewRideTypesImpl.class));
    }

    /**
     * Returns nothing. It only asks the presenter for the address at the current camera target.
     */
    @Override
    public void getLatLng() {
        mPresenter.getAddress(mGoogleMap.getCameraPosition().target);
    }

    @Override
    public void displayAddress(ModelAddress address) {
        mOriginAddress.setText(address.route);
    }

    @Override
    public void displayDriversOnMap(ModelNearByDrivers modelNearByDrivers) {
        helperMap.addNearByDrivers(modelNearByDrivers);
    }

    /**
     * Sends the drivers back to the presenter together with the camera target, which the presenter
     * uses to work out the ETA.
     */
    @Override
    public void displayLoadingEta(ModelNearByDrivers modelNearByDrivers) {
        mPresenter.getEtaToPassenger(modelNearByDrivers, mGoogleMap.getCameraPosition().target);
    }

    @Override
    public void updateEtaTime(String updateEta) {
        mPickupEta.setText(updateEta);
    }

    @Override
    public void redirectSignup() {
        startActivity(new Intent(getActivity(), ViewLauncherImpl.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * A null car type disables the ride type view and leaves its text and icon unchanged.
     * Otherwise it sets the text and puts the icon above it.
     */
    @Override
    public void setupCarType(String carType, int resourceId) {
        if (carType == null){
            mRideTypes.setEnabled(false);
        } else {
            mRideTypes.setEnabled(true);
            mRideTypes.setText(carType);
            mRideTypes.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
        }
    }

    @Override
    public void displayDefaultPaymentMethod(int resourceId) {
        mPaymentMethods.setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0);
    }

    @Override
    public void displayLoadingRequestPickup() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingRequestPickup() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(ModelMessage message) {
        super.showError(message);
    }

    /**
     * Replaces the fragment in the R.id.content container with the search screen.
     */
    @Override
    public void displaySearchTripView() {
        getFragmentManager().beginTransaction().replace(R.id.content, new ViewPickupSearchImpl()).commit();
    }

    @Override
    public void displayMapOriginDestination(ModelTrip trip) {
        // Hides the center pin, drops destination and pickup markers, and moves the camera with
        // animation using both points.
        mPickupPin.setVisibility(View.GONE);
        helperMap.addMarker(trip.fixedPrice.latLng,R.drawable.destination_pin);
        helperMap.addMarker(trip.pickupLatLng,R.drawable.pickup_pin);
        helperMap.moveCamera(trip.pickupLatLng,trip.fixedPrice.latLng,true);
    }

    @Override
    public void setupFixedPriceView(ModelFixedPrice fixedPrice, String formattedAmount) {
        // setDestinationUI(true) hides mFixedPriceButton, and setupLines reads that to take its
        // destination branch.
        setDestinationUI(true);
        mDestination.setText(fixedPrice.route);
        mPrice.setText(formattedAmount);
        // Lines are drawn 500 ms later so the destination views just made visible have been laid
        // out. setupLines reads their screen positions. Views that the binder unbound meanwhile
        // (the screen has gone) draw nothing.
        new Handler().postDelayed(() -> {
            if (mPickupEta != null) setupLines();
        }, 500);
    }

    @Override
    public void displayDestinationButton(LatLng pickup) {
        // setDestinationUI(false) shows mFixedPriceButton again. The setupLines call below
        // therefore draws the split line around that button, and it runs at once instead of after
        // a delay.
        setDestinationUI(false);
        helperMap.clearMarkers();
        setLocation(pickup,true);
        mPickupPin.setVisibility(View.VISIBLE);
        setupLines();
    }

    @Override
    public void restartActivity() {
        // Unlike redirectSignup, this also clears the task, so the launcher starts in a fresh
        // task.
        startActivity(new Intent(getActivity(), ViewLauncherImpl.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void showRangeCorrector() {
        startActivity(new Intent(getActivity(), ViewRangeCorrectionImpl.class));
    }

    @Override
    public void updateAddress(String address) {
        mOriginAddress.setText(address);
    }

    @Override
    public void showLocationEnabled(boolean enable) {
        // Can only turn the my-location layer on. false, or a call before the map is ready,
        // changes nothing.
        if (mGoogleMap != null && enable) {
            mGoogleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void showNegativeBalanceDialog(ModelMessage message) {
        // The dialog cannot be dismissed by back or an outside touch. OK opens the payments
        // screen, and Cancel only closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(message.title)
                .setMessage(message.body)
                .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) -> startActivity(new Intent(getActivity(), ViewPaymentsImpl.class)))
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    @Override
    public void hideEta() {
        // INVISIBLE keeps the ETA view's space, so the center X that setupLines takes from it
        // stays the same.
        mPickupEta.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showETA() {
        mPickupEta.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSandbox() {
        mSandbox.setVisibility(View.VISIBLE);
    }

    @Override
    public void launchFixedPriceScreen() {
        // The result comes back to onActivityResult under REQUEST_CODE_PRICE.
        startActivityForResult(new Intent(getActivity(), ViewFixedPriceImpl.class), REQUEST_CODE_PRICE);
    }

    /**
     * With true, the destination, its title, the clear button and the price are shown, and the
     * fixed price button is removed. With false, the reverse happens, except that the price
     * becomes INVISIBLE rather than GONE. The money icon is hidden in both cases, and setupLines
     * shows it again only in its fixed-price-button branch.
     */
    private void setDestinationUI(boolean showDestinationData){
        mDestination.setVisibility(showDestinationData ? View.VISIBLE : View.GONE);
        mDestinationTitle.setVisibility(showDestinationData ? View.VISIBLE : View.GONE);
        mFixedPriceButton.setVisibility(!showDestinationData ? View.VISIBLE : View.GONE);
        mClearDestination.setVisibility(showDestinationData ? View.VISIBLE : View.GONE);
        mPrice.setVisibility(!showDestinationData ? View.INVISIBLE : View.VISIBLE);
        mMoneyIcon.setVisibility(View.GONE);
    }

    /**
     * Runs once: it removes itself and then computes the padding. The mHole null check skips the
     * work if the binder has already cleared the field. The SDK branch is there because
     * removeOnGlobalLayoutListener exists only from Jelly Bean on.
     */
    private class ViewObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            if (mHole != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    mHole.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mHole.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                processMapPadding();
            }
        }
    }

    /**
     * Same one-shot pattern as ViewObserver, but it triggers setupLines after mCurrentPosition has
     * been laid out.
     */
    private class ViewLinesObserver implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            if (mCurrentPosition != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    mCurrentPosition.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mCurrentPosition.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                setupLines();
            }
        }
    }

    /**
     * All points share startX, the ETA view's center X relative to rootPickup. The first circle
     * sits at mCurrentPosition's center Y. The vertical lines end at lineHoriz, the book button's
     * vertical middle.
     */
    private void setupLines() {
        List<ModelCircleView> circleViews = new ArrayList<>();
        List<ModelLineView> lineList = new ArrayList<>();

        int startX = UtilCoordinates.getScreenXY(getActivity(), mPickupEta, rootPickup).centerX();
        Rect rect = UtilCoordinates.getScreenXY(getActivity(), mCurrentPosition, rootPickup);
        ModelCircleView startCircle = new ModelCircleView(startX, rect.centerY());
        circleViews.add(startCircle);

        int lineHoriz = (int) (mBook.getY() + mBook.getHeight() / 2);

        // Destination branch: it adds a half-radius circle at the price row and a circle at the
        // destination title, with one unbroken vertical line down to lineHoriz. The circle order
        // is start, price, destination, end.
        if (mFixedPriceButton.getVisibility() == View.GONE){
            Rect fp = UtilCoordinates.getScreenXY(getActivity(), mDestinationTitle, rootPickup);
            ModelCircleView destinationCircle = new ModelCircleView(startX, fp.centerY());

            Rect rectPrice = UtilCoordinates.getScreenXY(getActivity(), this.mPrice, rootPickup);
            ModelCircleView priceCircle = new ModelCircleView(startX, rectPrice.centerY());
            priceCircle.radius /= 2;
            circleViews.add(priceCircle);
            circleViews.add(destinationCircle);
            ModelLineView lineView = new ModelLineView(startX, startCircle.y, startX, lineHoriz);
            lineList.add(lineView);
        } else {
            mMoneyIcon.setVisibility(View.VISIBLE);
            Rect fixedPriceRect = UtilCoordinates.getScreenXY(getActivity(), mFixedPriceButton, rootPickup);
            // The vertical line is split around the fixed price button. For a button with top 800,
            // bottom 900 and centerY 850, the upper line ends at 800 + (850 - 800) / 2 = 825 and
            // the lower line starts at 900.
            ModelLineView upperLine = new ModelLineView(startX, startCircle.y, startX, fixedPriceRect.top + (fixedPriceRect.centerY() - fixedPriceRect.top) / 2);
            ModelLineView lowerLine = new ModelLineView(startX, fixedPriceRect.bottom, startX, lineHoriz);

            // Puts the money icon over the button's bottom edge. With a button bottom of 900 and
            // an icon height of 60, the translation is 900 - 20 = 880.
            mMoneyIcon.setTranslationY(mFixedPriceButton.getBottom() - mMoneyIcon.getHeight()/3);

            lineList.add(upperLine);
            lineList.add(lowerLine);
        }

        // The horizontal segment runs margin_xxl pixels to the right at lineHoriz. The end circle
        // is placed at its right end.
        ModelLineView horizontalLine = new ModelLineView(startX, lineHoriz, startX + HelperResource.get().getDimenPixelSize(R.dimen.margin_xxl), lineHoriz);
        lineList.add(horizontalLine);

        ModelCircleView endCircle = new ModelCircleView(horizontalLine.endX, horizontalLine.endY);
        circleViews.add(endCircle);
        // Hands the finished circle and line lists to the BezierView and forces a redraw.
        bezierView.setPoints(circleViews, lineList);
        bezierView.invalidate();
    }
}
