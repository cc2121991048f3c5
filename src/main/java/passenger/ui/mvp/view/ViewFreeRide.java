/*
 * Lets the free ride presenter show the user's promo code and open a share screen from an Android
 * Intent it has already built.
 */
package passenger.ui.mvp.view;

import android.content.Intent;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterFreeRide;

public interface ViewFreeRide extends MvpView<PresenterFreeRide> {

  void displayUserPromoCode(String promoCode);

  void displayShareScreen(Intent intent);


}
