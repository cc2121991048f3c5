package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterRangeCorrection;

public interface ViewRangeCorrection extends MvpView<PresenterRangeCorrection> {
    /**
     * Takes an int resource id.
     */
    void setupPinView(int resId);

    /**
     * Both values arrive as Strings, already formatted for display.
     */
    void setInitialValues(String maxRange,String currentRange);

    void closeWindow();

    /**
     * Takes the message as a String, unlike setupPinView's int resource id.
     */
    void showMessage(String msgResId);
}
