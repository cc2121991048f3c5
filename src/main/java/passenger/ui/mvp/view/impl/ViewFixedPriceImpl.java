/*
 * Activity where the user searches for a destination and picks a fixed-fare result. Each typed or
 * submitted query in the action-bar SearchView goes to the presenter's searchPlaces. The presenter
 * answers through showSearchLoading, displayResults or onError, which switch between the inline
 * loading view and the result list. A tapped row's ModelFixedPrice goes to processItem.
 * showPriceLoading opens a blocking dialog that onError and setupFixedPrice dismiss, and
 * setupFixedPrice ends the activity with RESULT_OK. searchView only exists once
 * onCreateOptionsMenu has run, so setupSearchBox depends on that order.
 */
package passenger.ui.mvp.view.impl;

import android.app.SearchManager;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import java.util.ArrayList;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.logic.model.ModelMessage;
import passenger.ui.adapter.AdapterFixedPrice;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterFixedPrice;
import passenger.ui.mvp.presenter.impl.PresenterFixedPriceImpl;
import passenger.ui.mvp.view.ViewFixedPrice;
import passenger.util.UtilGeolocation;

/**
 * UI implementation for calculating the cost of a fixed fare trip.
 */
public class ViewFixedPriceImpl extends MvpViewBaseActivity<PresenterFixedPrice> implements
        ViewFixedPrice, SearchView.OnQueryTextListener {

    @Bind(R.id.fixed_price_list)
    ListView searchList;

    @Bind(R.id.fixed_price_loading)
    View mLoading;

    /**
     * Assigned in onCreateOptionsMenu and null before it.
     */
    private SearchView searchView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_fixed_price;
    }

    @Override
    public PresenterFixedPrice getPresenterInstance() {
        // The Geocoder and the last known position are taken once, when the presenter is created.
        return new PresenterFixedPriceImpl(new Geocoder(getApplicationContext()),
                UtilGeolocation.getLastKnowLatLng(getApplicationContext()));
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_FIXED_PRICE;
    }

    @Override
    public void displayResults(final ArrayList<Object> models) {
        // Hides the loading view and shows the list, the reverse of showSearchLoading.
        mLoading.setVisibility(View.GONE);
        searchList.setVisibility(View.VISIBLE);
        // Each result set gets a new adapter that replaces the previous one.
        searchList.setAdapter(new AdapterFixedPrice(getApplicationContext(), models));
    }

    @Override
    public void showSearchLoading() {
        mLoading.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
    }

    @Override
    public void showPriceLoading() {
        showLoadingDialog();
    }

    @Override
    public void onError(final ModelMessage message) {
        dismissLoadingDialog();
        showError(message);
    }

    @Override
    public void setupFixedPrice() {
        dismissLoadingDialog();
        // RESULT_OK tells the activity that started this one that the fixed price was set.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void setupSearchBox(final String destinationAddress) {
        // setQuery changes the text, which fires onQueryTextChange. With submit set to true it
        // also fires onQueryTextSubmit, so a search runs for the given address.
        searchView.setQuery(destinationAddress, true);
    }

    @Override
    protected void onPostCreate(@Nullable final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView parent, final View view,
                                    final int position, final long id) {
                // Passes the adapter item at the tapped position to the presenter, cast to
                // ModelFixedPrice.
                mPresenter.processItem(((ModelFixedPrice) parent.getAdapter().getItem(position)));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Keeps the SearchView so that setupSearchBox can later write the destination into it.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getResources().getString(R.string.hint_search_destination));
        searchView.setFocusable(true);
        // Expands the box and takes focus so the user can type at once.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.requestFocus();
        // Called only after searchView is assigned and configured, so a call from the presenter to
        // setupSearchBox finds it ready.
        mPresenter.searchView();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        mPresenter.searchPlaces(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Every text change starts a search, as a submit does, so results follow the user's
        // typing.
        mPresenter.searchPlaces(newText);
        return true;
    }
}
