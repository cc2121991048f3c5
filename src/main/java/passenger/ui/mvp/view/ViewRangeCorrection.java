package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterRangeCorrection;

public interface ViewRangeCorrection extends MvpView<PresenterRangeCorrection> {
    /**
     * Takes the number of pin boxes.
     */
    void setupPinView(int pinSize);

    /**
     * Both values arrive as Strings, already formatted for display.
     */
    void setInitialValues(String street,String rangeDescription);

    void closeWindow();

    /**
     * Takes the message as a String, not a resource id.
     */
    void showMessage(String message);
}
