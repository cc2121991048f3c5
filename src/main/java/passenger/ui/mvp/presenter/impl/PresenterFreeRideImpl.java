/*
 * Shows the passenger's promo code and builds a share chooser that sends it as plain text. The
 * passenger is read from preferences once, at construction, and both onCreate and getShareText use
 * its promo code.
 */
package passenger.ui.mvp.presenter.impl;

import android.content.Intent;
import android.content.res.Resources;

import passenger.R;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.logic.model.ModelPassenger;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterFreeRide;
import passenger.ui.mvp.view.ViewFreeRide;

public class PresenterFreeRideImpl extends MvpPresenterBase<ViewFreeRide>
   implements PresenterFreeRide
{
   private ModelPassenger passenger;

   public PresenterFreeRideImpl()
   {
      passenger = HelperPreference.get().getObject("passenger", ModelPassenger.class);
   }

   @Override
   public void onPause()
   {

   }

   @Override
   public void onCreate(ViewFreeRide viewFreeRide)
   {
      super.onCreate(viewFreeRide);
      getView().displayUserPromoCode(passenger.promoCode);
   }

   @Override
   public void getShareText()
   {
      Resources resources = HelperResource.get().getResources();
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);

      // The promo code and then the download URL fill the share text's placeholders in that order.
      String message = String.format(resources.getString(R.string.yaxi_promo_share),
         passenger.promoCode,
         resources.getString(R.string.yaxi_download_url));

      sendIntent.putExtra(Intent.EXTRA_TEXT, message);
      sendIntent.setType("text/plain");

      // The chooser is titled with the share string and passed to the view to display.
      Intent sendMessage = Intent.createChooser(sendIntent, resources.getText(R.string.share));

      getView().displayShareScreen(sendMessage);
   }
}
