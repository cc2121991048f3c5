package passenger.ui.mvp.view;

import android.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterPickupSearch;

public interface ViewPickupSearch extends MvpView<PresenterPickupSearch> {

  void displayOriginAddress(String address);

  /**
   * The id comes first and the name second, the same as in ViewSelfService.
   */
  void displaySelectedRideInfo(int carTypeId, String carTypeName);

  void displayPaymentMethodInfo(int id, String formattedPmethodInfo);

  void displayMapMarkers(LatLng originLatLng, LatLng destinationLatLng);

  void cancelTripSearch();

  /**
   * Takes an android.app.Fragment, the framework type, not a support-library fragment.
   */
  void displayNextFragment(Fragment fragment);

  void displayCancellationLoadingMessage();

  /**
   * The parameter is a boxed Boolean, so it may be null; unboxing it directly would throw.
   */
  void displayCancellationResult(Boolean aBoolean);

  void showError(ModelMessage modelMessage);

  void setupFixedPriceView(ModelFixedPrice modelFixedPrice, String id);
}
