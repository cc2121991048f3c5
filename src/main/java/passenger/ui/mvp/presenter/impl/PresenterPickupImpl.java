/*
 * Presenter for the pickup screen. It listens on the logic bus for map-location, payment,
 * ride-type and street-range events, and turns view callbacks into background requests (launching
 * info, reverse geocoding, nearby drivers, ETA, pickup request) whose results arrive on the main
 * thread and are pushed to the view. Shared state lives in the HelperTrip trip object (pickup
 * point, address, selected fares, payment method, fixed price) and in objects stored through
 * HelperPreference. The hasFixedPrice flag is set when a destination is shown and cleared by
 * clearDestination; while set, it stops map-driven position reads and nearby-driver searches.
 * onCreate subscribes to the bus and onDettach releases every subscription held in the fields.
 */
package passenger.ui.mvp.presenter.impl;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperTrip;
import passenger.bus.Bus;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventMapLocation;
import passenger.bus.logic.event.EventPaymentChanged;
import passenger.bus.logic.event.EventRangeFixed;
import passenger.bus.logic.event.EventRideTypeChanged;
import passenger.bus.logic.event.EventShowMenu;
import passenger.data.net.yaxi.dto.LaunchingInfo;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.action.impl.ActionDistantMatrixImpl;
import passenger.logic.action.impl.ActionGeocodeImpl;
import passenger.logic.action.impl.ActionLaunchingInfoImpl;
import passenger.logic.action.impl.ActionNearByDriversImpl;
import passenger.logic.action.impl.ActionRequestPickupImpl;
import passenger.logic.exception.ExceptionNegativeBalance;
import passenger.logic.exception.ExceptionUser;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelNearByDrivers;
import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelPayments;
import passenger.logic.model.ModelSelectedRideType;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterPickup;
import passenger.ui.mvp.view.ViewPickup;
import passenger.util.UtilFixedPrice;
import passenger.util.UtilGeolocation;
import passenger.util.UtilPayments;
import passenger.util.UtilRx;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresenterPickupImpl extends MvpPresenterBase<ViewPickup> implements PresenterPickup {

    /**
     * Delay in milliseconds, passed to postDelayed in onMapRelease, before RunnableTimer closes
     * the map overlay.
     */
    private static final int TIMER = 1000;

    /**
     * Handler that runs the overlay timer
     */
    private final Handler mHandler = new Handler();
    /**
     * Shared logic bus from BusLogic.get(); onCreate subscribes to four event types on it.
     */
    private final Bus mBusLogic;
    /**
     * It helps to store data from and to other classes
     */
    private HelperPreference mPreferences;
    /**
     * Runnable that closes the overlay
     */
    private RunnableTimer mTimer;
    /**
     * Geocoder to reverse location name
     */
    private Geocoder geocoder;
    /**
     * Last location used to look up nearby drivers
     */
    private LatLng lastLatLng;
    /**
     * Object with the user data
     */
    private ModelPassenger mPassenger;
    /**
     * Handler for trips
     */
    private HelperTrip helperTrip;
    /**
     * To know if the user has granted the location permission
     */
    private boolean hasPermissions;
    /**
     * Store the reference of the subscription event
     */
    private Subscription mGeocodeSubscription;
    /**
     * Bus logic subcription
     */
    private Subscription mBusSubscription;
    /**
     * Subcription payment event
     */
    private Subscription mBusPaymentSubscription;
    /**
     * Subcription ride event
     */
    private Subscription mBusRideSubscription;
    /**
     * Subcription street range event
     */
    private Subscription mStreetRangeSubscription;
    /**
     * Subcription Request Pickup
     */
    private Subscription mRequestPickupSubscription;
    /**
     * Subscription drivers position
     */
    private Subscription subscriptionNearByDrivers;
    /**
     * Subscriptions of the launching info and ETA requests
     */
    private Subscription mLaunchingInfoSubscription;
    /**
     * Each getEtaToPassenger call assigns a new subscription here, and onDettach releases
     * whichever one is held.
     */
    private Subscription mEtaSubscription;
    /**
     * Flag set while a destination with a fixed price is shown
     */
    private boolean hasFixedPrice = false;

    /**
     * Flag to let the program know if payments should load again
     */
    private boolean shouldUpdateCard;

    /**
     * The stored passenger is read only here, and null means no logged-in user; onBookPressed,
     * onPaymentMethodPressed and setupPaymentMethod branch on it. Later writes of the "passenger"
     * preference, as in the launching-info handler, do not change mPassenger. HelperTrip is
     * initialised with the passenger id, or with null when there is no passenger.
     */
    public PresenterPickupImpl(Geocoder geocoder) {
        this.geocoder = geocoder;
        mTimer = new RunnableTimer();
        mBusLogic = BusLogic.get();
        mPreferences = HelperPreference.get();
        mPassenger = mPreferences.getObject("passenger", ModelPassenger.class);
        helperTrip = HelperTrip.get();
        helperTrip.init(mPassenger == null ? null : mPassenger.passengerId);
    }

    /**
     * Used by the launching-info, ETA and geocode requests; the error is only logged and the view
     * is not told.
     */
    final void onError(Throwable throwable) {
        Logger.d(throwable);
    }

    @Override
    public void onCreate(ViewPickup pView) {
        super.onCreate(pView);
        // Each bus subscription hops to the main thread, because every handler touches the view.
        mBusSubscription = mBusLogic.observable(EventMapLocation.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eventMapLocation -> onCancelableCallback(eventMapLocation));
        mBusPaymentSubscription = mBusLogic.observable(EventPaymentChanged.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eventPaymentChanged -> onPaymentMethodChanged(eventPaymentChanged));
        mBusRideSubscription = mBusLogic.observable(EventRideTypeChanged.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eventRideTypeChanged -> onRideTypeChanged(eventRideTypeChanged));
        mStreetRangeSubscription = mBusLogic.observable(EventRangeFixed.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eventRangeFixed -> onRangeFixed(eventRangeFixed));
        // Runs after super.onCreate has set the view, since it pushes car type and payment icon to
        // getView().
        setupInitialValues();

        // Shows the sandbox marker when the old API base URL contains "sandbox".
        if(YaxiOld.BASE_URL.contains("sandbox")){
            getView().showSandbox();
        }

    }

    /**
     * Called after the user corrects a street-number range: the view shows the trip's route, then
     * booking is retried. If the street number still contains "-", onBookPressed opens the range
     * corrector again.
     */
    final void onRangeFixed(EventRangeFixed pEventRangeFixed){
        getView().updateAddress(HelperTrip.get().getTrip().address.route);
        onBookPressed();
    }

    /**
     * Prefers the user's stored selection "fare_types_selected" and falls back to "fare_types2".
     * When both are null, selectedRideTypes becomes null and setupCarType shows an empty car type.
     */
    private void setupInitialValues(){
        android.util.SparseArray<YaxiFares> list = mPreferences.getYaxiFares("fare_types_selected");
        if(list == null){
            list = mPreferences.getYaxiFares("fare_types2");
        }
        helperTrip.getTrip().selectedRideTypes = list;
        setupCarType(list);
        setupPaymentMethod();
    }

    /**
     * While a fixed-price destination is shown, the fixed-price view is redrawn after the new
     * fares are stored in the trip.
     */
    final void onRideTypeChanged(EventRideTypeChanged pEventRideTypeChanged){
        setupCarType(pEventRideTypeChanged.fares);
        helperTrip.getTrip().selectedRideTypes = pEventRideTypeChanged.fares;
        if(hasFixedPrice){
            getView().setupFixedPriceView(HelperTrip.get().getTrip().fixedPrice,UtilFixedPrice.getPriceInterval());
        }
    }

    /**
     * Shows the new method's icon and stores it in the trip. The fixed-price view is redrawn when
     * a destination is shown.
     */
    final void onPaymentMethodChanged(EventPaymentChanged pEventPaymentChanged){
        getView().displayDefaultPaymentMethod(UtilPayments.getDrawable(pEventPaymentChanged.paymentMethod.cardType,
                UtilPayments.cardDrawableType.WHITE));
        helperTrip.getTrip().paymentMethod = pEventPaymentChanged.paymentMethod;
        if(hasFixedPrice){
            getView().setupFixedPriceView(HelperTrip.get().getTrip().fixedPrice,UtilFixedPrice.getPriceInterval());
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
    }

    /**
     * Chooses the trip's payment method and icon. With no passenger, only the cash icon is shown
     * and the trip's method is left as it is. With a passenger, stored methods are searched for
     * the passenger's default token. If no token matches, the last method in the list is used.
     * Cash is used when nothing is stored or when the default is "cash".
     */
    private void setupPaymentMethod(){
        if(mPassenger == null) {
            getView().displayDefaultPaymentMethod(UtilPayments.getDrawable("cash", UtilPayments.cardDrawableType.WHITE));
        } else {
            ModelPayments payments = mPreferences.getObject("payments", ModelPayments.class);
            // Set when there are no stored payment methods, so that a later launching-info
            // response with methods runs this method again.
            shouldUpdateCard = payments == null || payments.paymentMethods == null || payments.paymentMethods.size() == 0;
            // A default of "cash" (in any case) skips the card search even when cards are stored.
            if(payments != null && payments.paymentMethods != null && payments.paymentMethods.size() != 0 && (mPassenger.defaultPaymentMethod == null || !mPassenger.defaultPaymentMethod.equalsIgnoreCase("cash"))) {
                boolean methodFound = false;
                int methodCount = payments.paymentMethods.size();
                for (int idx = 0; idx < methodCount; idx++) {
                    ModelPaymentMethod method = payments.paymentMethods.get(idx);
                    // The default token is matched case-insensitively, and the first match wins.
                    if(mPassenger.defaultPaymentMethod != null && mPassenger.defaultPaymentMethod.equalsIgnoreCase(method.token)) {
                        helperTrip.getTrip().paymentMethod = method;
                        getView().displayDefaultPaymentMethod(UtilPayments.getDrawable(method.cardType, UtilPayments.cardDrawableType.WHITE));
                        methodFound = true;
                        break;
                    } else if(!methodFound && methodCount - 1 == idx) {
                        getView().displayDefaultPaymentMethod(UtilPayments.getDrawable(method.cardType, UtilPayments.cardDrawableType.WHITE));
                        HelperTrip.get().getTrip().paymentMethod = method;
                        methodFound = true;
                        // A passenger without a default gets the chosen method's token saved as
                        // the default, so the same card is matched next time.
                        if(mPassenger != null && mPassenger.defaultPaymentMethod == null){
                            mPassenger.defaultPaymentMethod = method.token;
                            HelperPreference.get().saveObject("passenger", mPassenger);
                        }
                    }
                }
                if(!methodFound){
                    getView().displayDefaultPaymentMethod(UtilPayments.getDrawable("cash", UtilPayments.cardDrawableType.WHITE));
                    helperTrip.getTrip().paymentMethod = UtilPayments.getCashPaymentMethod();
                }
            } else {
                // No stored methods, or a cash default: both the icon and the trip's method are
                // cash.
                getView().displayDefaultPaymentMethod(UtilPayments.getDrawable("cash", UtilPayments.cardDrawableType.WHITE));
                helperTrip.getTrip().paymentMethod = UtilPayments.getCashPaymentMethod();
            }
        }
    }

    /**
     * When the map reports that locating has finished, the view is asked for its current position
     * unless a fixed-price destination is shown. Other event values are ignored.
     */
    final void onCancelableCallback(EventMapLocation pEventMapLocation) {
        switch (pEventMapLocation) {
            case MAP_ON_LOCATION_FINISH:
                if(!hasFixedPrice){
                    getView().getLatLng();
                }
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getLaunchingInfo(LatLng pLatLng) {
        // Fetches launching info off the main thread and handles it in onSuccess(LaunchingInfo).
        // Failures are only logged.
        mLaunchingInfoSubscription = new ActionLaunchingInfoImpl()
                .withParams(mPassenger, pLatLng)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(launchingInfo -> onSuccess(launchingInfo),
                        throwable -> onError(throwable));
    }

    /**
     * Releases and clears the failed subscription. lastLatLng is kept, so a new search needs the
     * point to move at least 0.5 away.
     */
    final void onErrorNearByDrivers(Throwable throwable) {
        Logger.d(throwable);
        UtilRx.unsubscribe(subscriptionNearByDrivers);
        subscriptionNearByDrivers = null;
    }

    /**
     * Stores passenger, fixed prices and payments only when logged in; passenger flags are stored
     * always. Server fares are then merged with the user's stored selection. Example: server ids
     * {1,2,3} with selection {2} give {1 unselected, 2 selected, 3 unselected}. If no id matches,
     * the server map is kept, but its fares are already marked unselected.
     */
    private void onSuccess(LaunchingInfo pLaunchingInfo) {
        Logger.d("OnSuccess launching info");
        if(mPassenger != null) {
            mPreferences.saveObject("passenger", pLaunchingInfo.passenger);
            mPreferences.saveObject("fixed_prices", pLaunchingInfo.fixedPrices);
            mPreferences.saveObject("payments", pLaunchingInfo.payments);
        }
        mPreferences.saveObject("passenger_flags", pLaunchingInfo.passengerFlags);
        android.util.SparseArray<YaxiFares> list = mPreferences.getYaxiFares("fare_types_selected");
        // Merging needs a non-empty stored selection and server fares. A non-null but empty
        // selection, or null server fares, skips both branches.
        if(list != null && list.size() > 0 && pLaunchingInfo.fares != null){
            boolean hasSelected = false;
            android.util.SparseArray<YaxiFares> mergedFares = new android.util.SparseArray<>();
            for(int idx = 0; idx <pLaunchingInfo.fares.size(); idx ++){

                YaxiFares fare = pLaunchingInfo.fares.get(pLaunchingInfo.fares.keyAt(idx));

                boolean matched = false;

                for(int idx2 = 0; idx2 <list.size(); idx2 ++){
                    YaxiFares selectedFare = list.get(list.keyAt(idx2));
                    // A server fare matching any selected id is flagged and kept once under its
                    // own id.
                    if(fare.id == selectedFare.id){
                        fare.isSelected = true;
                        hasSelected = true;
                        matched = true;
                        mergedFares.put(fare.id, fare);
                    }
                }
                if(!matched) {
                    fare.isSelected = false;
                    mergedFares.put(fare.id, fare);
                }
            }
            // Only the merged map replaces the server fares; the trip's selectedRideTypes is not
            // updated in this branch.
            if(hasSelected){
                pLaunchingInfo.fares = mergedFares;
            }
        } else if(list == null){
            mPreferences.saveObject("fare_types2", pLaunchingInfo.fares);
            helperTrip.getTrip().selectedRideTypes = pLaunchingInfo.fares;
        }

        // In every branch, the car type is redrawn and the resulting fares are stored as
        // "fare_types2".
        setupCarType(pLaunchingInfo.fares);
        mPreferences.saveObject("fare_types2", pLaunchingInfo.fares);
        // Reruns payment setup only if the earlier pass found no stored methods and this response
        // brings some. The payments object was saved above, because shouldUpdateCard is only set
        // when a passenger exists.
        if(shouldUpdateCard && pLaunchingInfo.payments != null && pLaunchingInfo.payments.paymentMethods != null && !pLaunchingInfo.payments.paymentMethods.isEmpty()){
            setupPaymentMethod();
        }
    }

    /**
     * setGeocodeData fills the trip from the geocoder result. If the trip still has no address
     * afterwards, "NA" is shown instead.
     */
    private void onSuccess(Address pAddress) {
        helperTrip.setGeocodeData(pAddress);
        if (HelperTrip.get().getTrip().address == null) {
            getView().displayAddress("NA");
        } else {
            getView().displayAddress(helperTrip.getTrip().address);
        }
    }

    /**
     * Example: an ETA of "5" is shown as "5\nMIN".
     */
    private void onSuccess(String pETATime) {
        getView().showETA();
        getView().updateEtaTime(pETATime + "\nMIN");
    }

    /**
     * The created trip is marked SEARCHING_CAB, becomes the current trip and is stored under
     * "current_trip1" before the view switches to the search screen.
     */
    private void onSuccess(ModelTrip modelTrip) {
        modelTrip.status = ModelTripStatus.SEARCHING_CAB;
        HelperTrip.get().setTrip(modelTrip);
        mPreferences.saveObject("current_trip1", modelTrip);
        getView().hideLoadingRequestPickup();
        getView().displaySearchTripView();
    }

    /**
     * No drivers, or a null response, hides the ETA. Otherwise the drivers are drawn and the view
     * starts the ETA load, which can call getEtaToPassenger.
     */
    private void onSuccess(ModelNearByDrivers nearByDrivers) {
        if (nearByDrivers == null || nearByDrivers.units == null || nearByDrivers.units.size() == 0) {
            Logger.d("nearByDrivers null or empty");
            getView().hideEta();
        } else {
            getView().displayDriversOnMap(nearByDrivers);
            getView().displayLoadingEta(nearByDrivers);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getEtaToPassenger(ModelNearByDrivers pNearByDrivers, LatLng pLatLng) {
        // Distances run from each nearby unit's position to the trip's stored pickup point.
        mEtaSubscription = new ActionDistantMatrixImpl()
                .withParams(pNearByDrivers.unitsToLatLngList(), HelperTrip.get().getTrip().pickupLatLng )
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(eta -> onSuccess(eta),
                        throwable -> onError(throwable));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getOriginDestinationData() {
        // After a destination search, the screen enters fixed-price mode: the flag blocks
        // map-driven lookups and the view shows origin, destination and price. Otherwise the map
        // is recentred on the pickup point, its address is shown and nearby drivers are looked up.
        if (HelperTrip.get().isDestinationSearch) {
            hasFixedPrice = true;
            HelperTrip.get().getTrip().blockFixedPrice = true;
            getView().displayMapOriginDestination(HelperTrip.get().getTrip());
            getView().setupFixedPriceView(HelperTrip.get().getTrip().fixedPrice,UtilFixedPrice.getPriceInterval());
        } else {
            getView().setLocation(helperTrip.getTrip().pickupLatLng, true);
            getView().displayAddress(helperTrip.getTrip().address);
            getNearByDrivers(helperTrip.getTrip().pickupLatLng);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clearDestination() {
        // Leaves fixed-price mode, so map releases and nearby-driver searches work again. It also
        // clears the trip's fixed price before the destination button is shown at the pickup
        // point.
        hasFixedPrice = false;
        HelperTrip.get().getTrip().blockFixedPrice = false;
        HelperTrip.get().getTrip().fixedPrice = null;
        getView().displayDestinationButton(HelperTrip.get().getTrip().pickupLatLng);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showMenu() {
        // Posts to the bus; the menu is shown by whichever subscriber handles EventShowMenu.
        BusLogic.get().post(new EventShowMenu());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMapReady() {
        // Depends on setCurrentLocationPermissions having been called first; without it, the flag
        // stays false and the location layer is not enabled.
        if (hasPermissions) {
            getView().showLocationEnabled(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCurrentLocationPermissions(boolean pHasPermission) {
        hasPermissions = pHasPermission;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPickupAddressClick() {
        // Ignored while a fixed-price destination is shown. Clearing isDestinationSearch makes a
        // later getOriginDestinationData take the pickup branch.
        if (!hasFixedPrice) {
            HelperTrip.get().isDestinationSearch = false;
            getView().launchFixedPriceScreen();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestinationButtonClick() {
        // Setting isDestinationSearch makes a later getOriginDestinationData enter fixed-price
        // mode.
        HelperTrip.get().isDestinationSearch = true;
        getView().launchFixedPriceScreen();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMapTouch() {
        // Cancels any pending overlay close so the overlay stays expanded while the map is
        // touched.
        onPause();
        getView().onExpandOverlay();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMapRelease() {
        // Schedules the overlay close for TIMER ms later. Unless a destination is fixed, the view
        // is then asked for the new map position.
        mHandler.postDelayed(mTimer, TIMER);
        if(!hasFixedPrice) {
            getView().getLatLng();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // Removing the runnable cancels a pending overlay close; it does nothing if none is
        // pending.
        mHandler.removeCallbacks(mTimer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        // Also cancels the pending close, so the runnable does not reach the view after
        // destruction.
        mHandler.removeCallbacks(mTimer);
    }

    @Override
    public void onDettach() {
        // Releases the bus subscriptions made in onCreate and any pending request, so results
        // stop reaching a detached view.
        UtilRx.unsubscribe(mGeocodeSubscription,
                mBusSubscription,
                mBusPaymentSubscription,
                mBusRideSubscription,
                mRequestPickupSubscription,
                mStreetRangeSubscription,
                subscriptionNearByDrivers,
                mLaunchingInfoSubscription,
                mEtaSubscription);
        super.onDettach();
    }

    @Override
    public void onBookPressed() {
        // Checks run in order: login, then a known pickup address, then the street number. An
        // empty number, or one without "-" such as "100", sends the request. One with "-", such as
        // "100-120", opens the range corrector, whose EventRangeFixed brings control back here.
        if (mPassenger == null) {
            getView().showLogin();
        } else if (HelperTrip.get().getTrip().address == null) {
            getView().showError(HelperError.get().map(R.string.error_pickup_address));
        } else if(TextUtils.isEmpty(helperTrip.getTrip().address.streetNumber) || !HelperTrip.get().getTrip().address.streetNumber.contains("-")){
            HelperTrip.get().retryTrip();
            getView().displayLoadingRequestPickup();
            // Any earlier pickup request is cancelled first, so repeated presses leave only one
            // active request.
            UtilRx.unsubscribe(mRequestPickupSubscription);
            mRequestPickupSubscription = new ActionRequestPickupImpl().observable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            trip -> onSuccess(trip),
                            throwable -> onErrorBook(throwable));
        } else {
            getView().showRangeCorrector();
        }
    }

    /**
     * The loading indicator is always hidden first. A negative balance gets its own dialog. A user
     * error clears the stored passenger, restarts the activity and still shows its message. Any
     * other error is mapped through HelperError.
     */
    final void onErrorBook(Throwable pThrowable) {
        getView().hideLoadingRequestPickup();
        if (pThrowable instanceof ExceptionNegativeBalance) {
            getView().showNegativeBalanceDialog(((ExceptionNegativeBalance) pThrowable).mMessage);
        } else {
            ModelMessage message;
            if (pThrowable instanceof ExceptionUser) {
                message = ((ExceptionUser) pThrowable).mMessage;
                HelperPreference.get().saveObject("passenger", null);
                getView().restartActivity();
            } else {
                message = HelperError.get().map(pThrowable);
            }
            getView().showError(message);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMyLocationPressed() {
        // Logs the analytics event, then lets the view handle the location action.
        HelperGoogleAnalytics.get().event(HelperGoogleAnalytics.Event.CLICK_PICKUP_LOCATION);
        getView().onLocationPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPaymentMethodPressed() {
        // Payment methods need a logged-in passenger; without one, the login screen is shown
        // instead.
        if (mPassenger == null) {
            getView().showLogin();
        } else {
            HelperGoogleAnalytics.get().event(HelperGoogleAnalytics.Event.CLICK_PICKUP_PAYMENT_METHOD);
            getView().displayPaymentMethods();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRideTypePressed() {
        HelperGoogleAnalytics.get().event(HelperGoogleAnalytics.Event.CLICK_PICKUP_RIDE_TYPE);
        getView().displayRideType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getAddress(LatLng pLatLng) {
        // A null point is logged and ignored, so the trip's pickup point stays unchanged.
        if(pLatLng == null){
            Logger.e("latLng in getAddress is null");
        } else {
            // The pickup point is stored before geocoding, so it updates even if the lookup fails.
            helperTrip.getTrip().pickupLatLng = pLatLng;
            // The previous lookup is cancelled so a late result for an older point cannot
            // overwrite this one.
            UtilRx.unsubscribe(mGeocodeSubscription);
            mGeocodeSubscription = new ActionGeocodeImpl()
                    .withParams(geocoder, pLatLng)
                    .observable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            address -> onSuccess(address),
                            throwable -> {
                                // The new point has no known address, so the old one goes.
                                onError(throwable);
                                onSuccess(new Address(Locale.getDefault()));
                            });
        }
    }

    @Override
    public void setUserRealLocation(LatLng latLng) {
        // Stores the user's real position separately from the pickup point chosen on the map.
        helperTrip.getTrip().realLatLng  = latLng;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getNearByDrivers(LatLng pLatLng) {
        // Skipped in fixed-price mode, or when the point is less than 0.5 (in UtilGeolocation's
        // distance unit) from the last searched point. Example: with no last point, a search
        // always runs; a distance of 0.3 skips it; 0.5 or more runs it.
        if (!hasFixedPrice
                && (lastLatLng == null || !(UtilGeolocation.getDistanceFrom2Points(pLatLng, lastLatLng) < 0.5))) {
            // The point is recorded before the request finishes, so nearby calls are skipped even
            // while it is still in flight.
            lastLatLng = pLatLng;
            UtilRx.unsubscribe(subscriptionNearByDrivers);
            subscriptionNearByDrivers = new ActionNearByDriversImpl()
                    .withParams(pLatLng)
                    .observable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(nearByDrivers -> onSuccess(nearByDrivers),
                            throwable -> onErrorNearByDrivers(throwable));
        }
    }

    /**
     * Null fares show an empty car type with resource 0. Otherwise HelperTrip picks the selected
     * ride and its drawable from the map.
     */
    private void setupCarType(android.util.SparseArray<YaxiFares> pFares){
        if(pFares == null){
            Logger.d("Fares Null");
            getView().setupCarType(null,0);
            return;
        }
        ModelSelectedRideType fareSelected = helperTrip.getSelectedRideType(pFares);
        getView().setupCarType(fareSelected.selectedRide, fareSelected.drawableResource);
    }

    /**
     * Runnable that closes the overlay after the user releases the map
     */
    private class RunnableTimer implements Runnable {
        /**
         * Posted by onMapRelease and cancelled by onMapTouch, onPause and onDestroy.
         */
        @Override
        public void run() {
            getView().onCloseOverlay();
        }
    }

}
