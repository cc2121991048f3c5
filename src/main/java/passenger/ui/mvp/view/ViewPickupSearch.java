/*
 * Lets the pickup search presenter show the trip being searched for: origin address, ride and
 * payment info, map markers and fixed price. It can then cancel the search or hand over to the
 * next Fragment.
 */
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
   * The drawable resource comes first and the name second, the same as in ViewSelfService.
   */
  void displaySelectedRideInfo(int drawableResource, String carTypeName);

  void displayPaymentMethodInfo(int drawableResource, String formattedPmethodInfo);

  void displayMapMarkers(LatLng originLatLng, LatLng destinationLatLng);

  /**
   * This call is separate from the two cancellation display calls below, which show a loading
   * message first and a result after it.
   */
  void cancelTripSearch();

  void displayNextFragment(Fragment fragment);

  void displayCancellationLoadingMessage();

  /**
   * The result is a boxed Boolean, so it can be null, unlike the primitive boolean used in the
   * other trip views.
   */
  void displayCancellationResult(Boolean result);

  void showError(ModelMessage modelMessage);

  void setupFixedPriceView(ModelFixedPrice modelFixedPrice, String price);
}
