/*
 * Presenter contract for ViewWaitingForDriver. Like the driver pickup contract, it has call,
 * cancel and a cancelTrip that takes a bottom-sheet item, plus route data and the fixed price.
 */
package passenger.ui.mvp.presenter;

import passenger.logic.model.ModelBottomSheetStandard;
import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewWaitingForDriver;

public interface PresenterWaitingForDriver extends MvpPresenter<ViewWaitingForDriver> {

    void onCallClick();

    void onCancelClick();

    void cancelTrip(ModelBottomSheetStandard item);

    void getOriginDestinationData();

    void onMapReady();

    void setFixedPrice();

}
