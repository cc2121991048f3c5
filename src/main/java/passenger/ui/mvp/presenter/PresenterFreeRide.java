/*
 * Presenter contract for ViewFreeRide that adds only getShareText to the lifecycle calls.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewFreeRide;

public interface PresenterFreeRide extends MvpPresenter<ViewFreeRide> {

    void getShareText();

}
