/*
 * Drives the screen shown while a booked trip waits for a driver. On construction it restores the
 * trip from preferences if none is in memory, and onCreate fills the view from that trip. After
 * attach, trip status events from the logic bus choose the next screen to show. cancelSearch sends
 * a cancel request on an IO thread and reports the outcome back on the main thread. The bus
 * subscription is dropped on pause, on detach, and as soon as a next screen is chosen.
 */
package passenger.ui.mvp.presenter.impl;

import android.app.Fragment;
import android.os.Handler;

import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.app.helper.HelperTrip;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventTripStatus;
import passenger.logic.action.impl.ActionCancelBookingImpl;
import passenger.logic.model.ModelPaymentMethod;
import passenger.logic.model.ModelSelectedRideType;
import passenger.logic.model.ModelTrip;
import passenger.logic.model.ModelTripStatus;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterPickupSearch;
import passenger.ui.mvp.view.ViewPickupSearch;
import passenger.ui.mvp.view.impl.ViewPickupImpl;
import passenger.ui.mvp.view.impl.ViewRateDriverImpl;
import passenger.ui.mvp.view.impl.ViewRidingInProgressImpl;
import passenger.ui.mvp.view.impl.ViewSelfServiceImpl;
import passenger.ui.mvp.view.impl.ViewWaitingForDriverImpl;
import passenger.util.UtilFixedPrice;
import passenger.util.UtilPayments;
import passenger.util.UtilRx;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresenterPickupSearchImpl extends MvpPresenterBase<ViewPickupSearch> implements PresenterPickupSearch {


	private HelperPreference mHelperPreference = HelperPreference.get();
	private HelperTrip helperTrip = HelperTrip.get();
	private Subscription mBusTripStatus;
	private Subscription subscriptionCancelBooking;

	/**
	 * Every setup step in onCreate reads helperTrip.getTrip() without a null check, so a trip must
	 * exist in memory or under the "current_trip1" preference key by then.
	 */
	public PresenterPickupSearchImpl(){
		// Restore the stored trip when none is held in memory
		if(helperTrip.getTrip()==null){
			helperTrip.setTrip(mHelperPreference.getObject("current_trip1", ModelTrip.class));
		}
	}

	@Override
	public void onCreate(ViewPickupSearch view) {
		super.onCreate(view);
		setupPaymentMethodInfo();
		setupRideType();
		setupOriginAddress();
		setupFixedPriceAddress();
		// The notification is refreshed from the restored trip status, so it matches the current
		// trip step when the screen opens.
		HelperNotification.get().showNotification(helperTrip.getTrip().status);
	}

	private void setupFixedPriceAddress() {
		// The fixed price view is set up only when the trip has a fixed price, and it is given the
		// interval from UtilFixedPrice.
		if(helperTrip.getTrip().fixedPrice!=null){
			getView().setupFixedPriceView(helperTrip.getTrip().fixedPrice,UtilFixedPrice.getPriceInterval());
		}
	}

	final void onTripStatusChanged(EventTripStatus eventTripStatus){
		setupStepByStatus(eventTripStatus.trip.status);
	}

	/**
	 * Maps a trip status to the next screen. Several driver-side statuses share one waiting
	 * screen. CANCELLED_TRIP creates no screen and is handled like a successful cancel, so the
	 * stored trip is cleared. A null status does nothing.
	 */
	private void setupStepByStatus(ModelTripStatus status){
		Fragment fragment = null;
		if(status!=null){
			switch (status) {
				case CAB_IS_ARRIVING:
				case CAB_ON_WAY:
				case CAB_CONFIRMED:
				case PICKUP:
					fragment = new ViewWaitingForDriverImpl();
					break;
				case SELF_SERVICE:
					fragment = new ViewSelfServiceImpl();
					break;
				case CANCELLED_TRIP:
					// No fragment is set here, so the bus subscription stays active after a
					// cancellation.
					onSuccess(true);
					break;
				case TRAVELING:
				case DROP_OFF:
					fragment = new ViewRidingInProgressImpl();
					break;
				case RATE_DRIVER:
				case BILL_SUMMARY:
					fragment = new ViewRateDriverImpl();
					break;
				case PICKUP_ERROR:
					fragment = new ViewPickupImpl();
					// For PICKUP_ERROR, the view is told to cancel its search before the pickup
					// screen replaces it.
					getView().cancelTripSearch();
					break;
				default:
					Logger.d("Error on status in this fragment " + status.toString());
					break;
			}
			if(fragment!=null){
				// The bus subscription is dropped once a screen switch is chosen, so later status
				// events cannot start a second switch.
				UtilRx.unsubscribe(mBusTripStatus);
				if(isViewAttached())
					getView().displayNextFragment(fragment);
			}
		}
	}

	@Override
	public void onAttach() {
		super.onAttach();
		// Re-check the current status shortly after attaching
		new Handler().postDelayed(() -> setupStepByStatus(HelperTrip.get().getTrip().status),300);
		mBusTripStatus = BusLogic.get().observable(EventTripStatus.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(event -> onTripStatusChanged(event)
						,throwable -> onError(throwable));
	}

	@Override
	public void onDettach() {
		UtilRx.unsubscribe(mBusTripStatus,subscriptionCancelBooking);
		super.onDettach();
	}

	@Override
	public void onPause() {
		// Only the bus subscription is stopped on pause; an ongoing cancel request keeps running
		// until detach.
		UtilRx.unsubscribe(mBusTripStatus);
	}

	private void setupOriginAddress(){
		getView().displayOriginAddress(helperTrip.getTrip().address.route);
	}
	private void setupRideType(){
		ModelSelectedRideType ride= helperTrip.getSelectedRideType(helperTrip.getTrip().selectedRideTypes);
		getView().displaySelectedRideInfo(ride.drawableResource,ride.selectedRide);
	}
	private void setupPaymentMethodInfo() {
		ModelPaymentMethod method = helperTrip.getTrip().paymentMethod;
		getView().displayPaymentMethodInfo(
				UtilPayments.getDrawable(method.cardType,UtilPayments.cardDrawableType.WHITE)
				,UtilPayments.getPaymentString(HelperResource.get().getResources(),method.cardType,method.lastDigits));
	}

	@Override
	public void onMapReady() {
		// The second marker is null when the trip has no fixed price.
		getView().displayMapMarkers(helperTrip.getTrip().pickupLatLng,helperTrip.getTrip().fixedPrice!=null?helperTrip.getTrip().fixedPrice.latLng:null);
	}

	@Override
	public void cancelSearch() {
		if(isViewAttached()){
			getView().displayCancellationLoadingMessage();
			// Any earlier cancel request is unsubscribed first, so only the latest result reaches
			// onSuccess.
			UtilRx.unsubscribe(subscriptionCancelBooking);
			subscriptionCancelBooking=new ActionCancelBookingImpl().withParams(HelperTrip.get().getTrip().tripId,"testing")
					.observable()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(result -> onSuccess(result)
							,throwable -> onErrorCancel(throwable));}
	}

    /**
     * A true result clears the stored trip and the notification. The view gets the result in both
     * cases, but only if it is still attached.
     */
    final void onSuccess(Boolean result){
        if(result){
			HelperPreference.get().saveObject("current_trip1",null);
			HelperNotification.get().cancelNotification();}
		if(isViewAttached()){
			getView().displayCancellationResult(result);}
    }

	final void onError(Throwable throwable){
		Logger.d(throwable);
	}

	final void onErrorCancel(Throwable throwable){
		// Unlike onSuccess, this does not check that the view is attached before using it.
		getView().displayCancellationResult(false);
		Logger.d(throwable);
    }

}
