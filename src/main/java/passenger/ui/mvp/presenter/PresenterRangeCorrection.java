package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewRangeCorrection;

/**
 * Receives the pin's completed flag and its entered value from the view.
 */
public interface PresenterRangeCorrection extends MvpPresenter<ViewRangeCorrection> {

    void validate(boolean completed, String value);

}
