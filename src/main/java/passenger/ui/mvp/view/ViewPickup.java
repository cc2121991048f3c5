/*
 * Lets the pickup presenter drive the booking map: camera position and address, nearby drivers and
 * their ETA, ride type, payment method and fixed price. It also moves on to search, login, signup
 * or range correction. Some calls take app models, while others take plain Strings or drawable
 * resource ids.
 */
package passenger.ui.mvp.view;

import com.google.android.gms.maps.model.LatLng;

import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelAddress;
import passenger.logic.model.ModelMessage;
import passenger.logic.model.ModelNearByDrivers;
import passenger.logic.model.ModelTrip;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterPickup;

public interface ViewPickup extends MvpView<PresenterPickup> {

  void updateAddress(String address);

  /**
   * The boolean chooses whether the move to the given LatLng is animated.
   */
  void setLocation(LatLng latLong, boolean animate);

  void displayDestinationButton(LatLng fromAddressLL);

  void displayLoadingRequestPickup();

  void hideLoadingRequestPickup();

  void getLatLng();

  void restartActivity();

  void redirectSignup();

  void displaySearchTripView();

  void showLocationEnabled(boolean enable);

  void displayRideType();

  void displayAddress(ModelAddress address);

  /**
   * This overload takes an address already turned into a String, while the one above takes a
   * ModelAddress.
   */
  void displayAddress(String address);

  void displayPaymentMethods();

  void displayMapOriginDestination(ModelTrip trip);

  void launchFixedPriceScreen();

  /**
   * Receives both the display name and the car type's drawable resource id.
   */
  void setupCarType(String carType, int resourceId);

  void displayDriversOnMap(ModelNearByDrivers drivers);

  /**
   * Takes the same ModelNearByDrivers type as displayDriversOnMap, so a single result can feed
   * both calls.
   */
  void displayLoadingEta(ModelNearByDrivers drivers);

  void hideEta();

  void onCloseOverlay();

  void onExpandOverlay();

  void updateEtaTime(String timeEta);

  void showETA();

  void showSandbox();

  void onLocationPressed();

  void showError(ModelMessage modelMessage);

  void showNegativeBalanceDialog(ModelMessage modelMessage);

  /**
   * The second argument is the formatted price, as in ViewPickupSearch and ViewSelfService.
   */
  void setupFixedPriceView(ModelFixedPrice modelFixedPrice,String price);

  void showLogin();

  /**
   * Shows the default method's icon by its drawable resource id.
   */
  void displayDefaultPaymentMethod(int resourceId);

  void showRangeCorrector();
}
