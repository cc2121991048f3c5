/*
 * Presenter contract for ViewRateDriver: the view passes the chosen rate as an int, and finishTrip
 * and a help click are separate calls.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewRateDriver;

public interface PresenterRateDriver extends MvpPresenter<ViewRateDriver> {

    void setCurrentRate(int value);

    void finishTrip();

    void HelpShiftClick();

}
