/*
 * Presenter contract for ViewRidingInProgress: the finish-trip click, origin and destination data,
 * map readiness, the menu and the fixed price.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewRidingInProgress;

public interface PresenterRidingInProgress extends MvpPresenter<ViewRidingInProgress> {

    void onFinishTripClick();

    void getOriginDestinationData();

    void onMapReady();

    void showMenu();

    void setFixedPrice();

}
