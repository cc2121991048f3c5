/*
 * Presenter contract for ViewDriverPickup: call and cancel clicks, a cancelTrip that gets the
 * chosen bottom-sheet item, and a map-ready hook.
 */
package passenger.ui.mvp.presenter;

import passenger.logic.model.ModelBottomSheetStandard;
import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewDriverPickup;

public interface PresenterDriverPickup extends MvpPresenter<ViewDriverPickup> {

    void onCallClick();

    void onCancelClick();

    void cancelTrip(ModelBottomSheetStandard item);

    void onMapReady();

}
