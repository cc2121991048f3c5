/*
 * An activity listing ride types for the user to choose from. The chosen fares are held in the
 * adapter, not in this class. Leaving by the close menu item or by back hands the adapter's
 * selected fares to the presenter and then finishes. setupCurrentCars reads adapter, which only
 * setupRideList creates, so setupRideList must be called before the user can leave.
 */
package passenger.ui.mvp.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.ui.adapter.AdapterRideTypes;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterRideTypes;
import passenger.ui.mvp.presenter.impl.PresenterRideTypesImpl;
import passenger.ui.mvp.view.ViewRideTypes;

public class ViewRideTypesImpl extends MvpViewBaseActivity<PresenterRideTypes> implements ViewRideTypes {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.ride_type_list)
    ListView listView;


    /**
     * Built by setupRideList and replaced on each call; it is the only holder of the selection.
     */
    private AdapterRideTypes adapter;


    @Override
    public int getLayoutResourceId() {
        return R.layout.view_ride_types;
    }

    @Override
    public PresenterRideTypes getPresenterInstance() {
        return new PresenterRideTypesImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_RIDE_TYPES;
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupToolbar();
    }


    /**
     * The selection is handed to the presenter before finish, so it is passed on even though the
     * activity then closes.
     */
    private void setupCurrentCars() {
        mPresenter.setCurrentRideCars(adapter.getSelectedFares());
        finish();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ride_types_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.close, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandlerItem;
        switch (item.getItemId()) {
            case R.id.menu_close:
                setupCurrentCars();
                isHandlerItem = true;
                break;
            default:
                isHandlerItem = super.onOptionsItemSelected(item);
        }

        return isHandlerItem;
    }

    /**
     * fares is keyed by int in a SparseArray. Calling this again builds a fresh adapter, dropping
     * any earlier selection. Item clicks set the adapter's current selection by list position.
     */
    @Override
    public void setupRideList(SparseArray<YaxiFares> fares) {
        adapter = new AdapterRideTypes(getApplicationContext(), fares);
        listView.setOnItemClickListener((parent, view, position, id) -> adapter.setCurrentSelection(position));
        listView.setAdapter(adapter);
    }

    /**
     * super is not called; setupCurrentCars finishes the activity itself, so back always passes
     * the selection on first.
     */
    @Override
    public void onBackPressed() {
        setupCurrentCars();
    }
}
