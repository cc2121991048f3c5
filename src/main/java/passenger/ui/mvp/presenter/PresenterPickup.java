/*
 * Presenter contract for ViewPickup, the widest one here. It covers map touch and release,
 * booking, and the ride type, payment, address and destination clicks. Lookups for nearby drivers,
 * launch info, the address and the ETA each take a LatLng.
 */
package passenger.ui.mvp.presenter;

import com.google.android.gms.maps.model.LatLng;

import passenger.logic.model.ModelNearByDrivers;
import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewPickup;

public interface PresenterPickup extends MvpPresenter<ViewPickup> {

    void onMapTouch();

    void onBookPressed();

    void showMenu();

    void onMapReady();

    void onRideTypePressed();

    void onPickupAddressClick();

    void onDestinationButtonClick();

    /**
     * Declared again from MvpPresenter; the base view classes call it from their own onPause.
     */
    @Override
    void onPause();

    /**
     * Not part of MvpPresenter, so the base view classes do not call it; whoever holds the
     * presenter must.
     */
    void onDestroy();

    void onPaymentMethodPressed();

    void onMapRelease();

    void clearDestination();

    void getNearByDrivers(LatLng position);

    void getLaunchingInfo(LatLng location);

    void getAddress(LatLng target);

    void setUserRealLocation(LatLng realLocation);

    void setCurrentLocationPermissions(boolean grantedPermission);

    void getOriginDestinationData();

    void onMyLocationPressed();

    void getEtaToPassenger(ModelNearByDrivers nearByDriver, LatLng myPosition);

}
