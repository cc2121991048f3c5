package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewRangeCorrection;

/**
 * Receives the validity result and a format string from the view.
 */
public interface PresenterRangeCorrection extends MvpPresenter<ViewRangeCorrection> {

    void validate(boolean isValid, String format);

}
