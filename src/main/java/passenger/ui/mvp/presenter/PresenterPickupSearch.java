/*
 * Presenter contract for ViewPickupSearch, with a cancel action and a map-ready hook.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewPickupSearch;

public interface PresenterPickupSearch extends MvpPresenter<ViewPickupSearch> {

    void cancelSearch();

    void onMapReady();

}
