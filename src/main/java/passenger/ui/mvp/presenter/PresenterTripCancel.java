/*
 * Presenter contract for ViewTripCancel, with an OK click and a help click.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewTripCancel;

public interface PresenterTripCancel extends MvpPresenter<ViewTripCancel> {

    void HelpShiftClick();

    void onOkClick();

}
