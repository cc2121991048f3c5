/*
 * Runs a place search screen that offers fixed-price places as either the trip's destination or
 * its pickup. On create, the stored fixed prices are shown under a provider header. Each typed
 * query cancels any pending or running search, then waits 1300 ms and queries Google Places and
 * then FourSquare in turn, listing Google results before FourSquare ones. Choosing an item either
 * requests a price from the trip's pickup point or makes the item the pickup, depending on the
 * trip's destination-search flag. Detaching cancels both subscriptions and the delayed search.
 */
package passenger.ui.mvp.presenter.impl;

import android.location.Geocoder;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperTrip;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.action.impl.ActionFixedPriceImpl;
import passenger.logic.action.impl.ActionFourSquareImpl;
import passenger.logic.action.impl.ActionGooglePlacesImpl;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterFixedPrice;
import passenger.ui.mvp.view.ViewFixedPrice;
import passenger.util.UtilRx;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresenterFixedPriceImpl extends MvpPresenterBase<ViewFixedPrice>
    implements PresenterFixedPrice
{
   /**
    * The provider header followed by the stored fixed prices, shown whenever the query is empty;
    * it stays null if nothing was stored until the first empty query.
    */
   private ArrayList<Object> apiSuggestion;
   /**
    * Built without a looper, so it posts the delayed search to the thread that constructed the
    * presenter.
    */
   private Handler           handler = new Handler();

   private Geocoder geocoder;

   private LatLng latLng;

   private RunnableSearch runnableSearch = new RunnableSearch();

   /**
    * Google results of the running search, held until FourSquare answers so both can be merged;
    * null after a Google failure.
    */
   private ArrayList<Object> currentSearch;

   /**
    * Latest text given to searchPlaces, read when the delayed search fires and again for the
    * FourSquare request, so both stages use the newest query.
    */
   private String currentQuery;

   /**
    * Holds the Google stage and then the FourSquare stage, so one unsubscribe cancels whichever is
    * running.
    */
   private Subscription searchSubscription;
   private Subscription fixedPriceSubscription;

   public PresenterFixedPriceImpl(Geocoder geocoder, LatLng latLng)
   {
      this.geocoder = geocoder;
      this.latLng   = latLng;
   }

   @Override
   public void onPause()
   {

   }

   @Override
   public void onCreate(ViewFixedPrice viewPrice)
   {
      super.onCreate(viewPrice);

      // show the stored fixed prices as initial suggestions
      ArrayList<ModelFixedPrice> storedPrices = (ArrayList<ModelFixedPrice>) HelperPreference.get()
         .getFixedPrices("fixed_prices");

      if (storedPrices != null && !storedPrices.isEmpty())
      {
         apiSuggestion = new ArrayList<>();
         apiSuggestion.add(ModelFixedPrice.API_HEADER_PROVIDER);

         for (ModelFixedPrice fp : storedPrices)
         {
            apiSuggestion.add(fp);
         }

         getView().displayResults(apiSuggestion);
      }
   }

   @Override
   public void onDettach()
   {
      UtilRx.unsubscribe(searchSubscription, fixedPriceSubscription);
      handler.removeCallbacks(runnableSearch);
      super.onDettach();
   }

   @Override
   public void searchPlaces(String query)
   {
      // Cancelling both the running and the queued search keeps results for older text from
      // replacing newer ones.
      UtilRx.unsubscribe(searchSubscription);
      handler.removeCallbacks(runnableSearch);

      currentQuery = query;

      // An empty query shows the stored suggestions, or an empty list, at once without any network
      // call.
      if (TextUtils.isEmpty(query))
      {
         if (apiSuggestion == null)
         {
            apiSuggestion = new ArrayList<Object>();
         }

         getView().displayResults(apiSuggestion);
      }
      else
      {
         // wait for the user to stop typing before searching
         handler.postDelayed(runnableSearch, 1300);
      }
   }

   @Override
   public void getTripPrice(final ModelFixedPrice item)
   {
      getView().showPriceLoading();

      // Only the most recently chosen item's price can reach the view.
      UtilRx.unsubscribe(fixedPriceSubscription);

      // The price is computed from the trip's pickup point, so a pickup must already be set before
      // a destination is chosen.
      fixedPriceSubscription = new ActionFixedPriceImpl()
         .withParams(HelperTrip.get().getTrip().pickupLatLng, item)
         .observable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(this::onSuccessPrice, this::OnErrorPrice);
   }

   @Override
   public void processItem(ModelFixedPrice item)
   {
      if (HelperTrip.get().isDestinationSearch)
      {
         getTripPrice(item);
      }
      else
      {
         // Pickup mode: the item becomes the pickup location and address, and no price is
         // requested.
         HelperTrip.get().getTrip().pickupLatLng = item.latLng;
         HelperTrip.get().setPickupAddress(item);
         getView().setupFixedPrice();
      }
   }

   @Override
   public void searchView()
   {
      // Prefills the search box with the route of the chosen fixed price or pickup address, and
      // leaves it untouched when neither exists.
      if (HelperTrip.get().isDestinationSearch)
      {
         if (HelperTrip.get().getTrip().fixedPrice != null)
         {
            getView().setupSearchBox(HelperTrip.get().getTrip().fixedPrice.route);
         }
      }
      else if (HelperTrip.get().getTrip().address != null)
      {
         getView().setupSearchBox(HelperTrip.get().getTrip().address.route);
      }
   }

   final void onSuccessPrice(ModelFixedPrice modelFixedPrice)
   {
      // A null price counts as a failure and shows the generic error.
      if (modelFixedPrice == null)
      {
         getView().onError(HelperError.get().map(R.string.error_generic));
      }
      else
      {
         HelperTrip.get().getTrip().fixedPrice = modelFixedPrice;
         getView().setupFixedPrice();
      }
   }

   final void OnErrorPrice(Throwable throwable)
   {
      getView().onError(HelperError.get().map(throwable));
   }

   private void startSearch(String query)
   {
      // Displayed lists are never this object (they are FourSquare's list, a copy, or a merged
      // list), so clearing it leaves the view's results intact.
      if (currentSearch != null)
      {
         currentSearch.clear();
      }

      if (!query.isEmpty())
      {
         getView().showSearchLoading();

         searchSubscription = new ActionGooglePlacesImpl()
            .withParams(geocoder, query, latLng)
            .observable()
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(this::onSuccessGoogle, this::onErrorGoogle);
      }
   }

   final void onErrorGoogle(Throwable throwable)
   {
      Logger.d(throwable);
      // A Google failure counts as no Google results, so the FourSquare stage still runs and its
      // results show alone.
      onSuccessGoogle(null);
   }

   final void onSuccessGoogle(ArrayList<Object> searchs)
   {
      currentSearch = searchs;

      // FourSquare starts only after Google has answered, so the two requests run one after the
      // other.
      searchSubscription = new ActionFourSquareImpl()
         .withParams(currentQuery, latLng)
         .observable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::OnSuccessFourSquare, this::onErrorFourSquare);
   }

   final void OnSuccessFourSquare(ArrayList<Object> fourSquare)
   {
      // With Google results of 3 places and FourSquare results of 2, the merge branch shows 5
      // items, Google's 3 first; if either side is empty, only the other side's list is shown.
      if (currentSearch == null || currentSearch.isEmpty())
      {
         getView().displayResults(fourSquare);
      }
      else if (fourSquare.isEmpty())
      {
         getView().displayResults(new ArrayList<Object>(currentSearch));
      }
      else
      {
         ArrayList<Object> fullData = new ArrayList<>();

         for (Object google : currentSearch)
         {
            fullData.add(google);
         }

         for (Object four : fourSquare)
         {
            fullData.add(four);
         }

         getView().displayResults(fullData);
      }
   }

   /**
    * A FourSquare failure counts as no results, so the Google results still show.
    */
   final void onErrorFourSquare(Throwable throwable)
   {
      Logger.d(throwable);
      OnSuccessFourSquare(new ArrayList<Object>());
   }

   /**
    * Reads currentQuery when it runs rather than holding a query, so one instance serves every
    * post and removeCallbacks.
    */
   private class RunnableSearch implements Runnable
   {
      @Override
      public void run()
      {
         startSearch(currentQuery);
      }
   }
}
