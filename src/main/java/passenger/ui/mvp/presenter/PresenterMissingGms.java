/*
 * Presenter contract for ViewMissingGms, with a single click to install Play services.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewMissingGms;

public interface PresenterMissingGms extends MvpPresenter<ViewMissingGms> {

    void onInstallGmsClick();

}
