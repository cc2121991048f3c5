/*
 * Activity that shows a street and a range description with a PinView for entering a number. The
 * presenter decides how many boxes the PinView has through setupPinView and fills in the labels
 * through setInitialValues. Completing the pin hands the input to the presenter's validate. The
 * close button and the presenter both end the screen through closeWindow, which hides the soft
 * keyboard before finishing.
 */
package passenger.ui.mvp.view.impl;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.Bind;

import com.dpizarro.pinview.library.PinView;
import com.dpizarro.pinview.library.PinViewSettings;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterRangeCorrection;
import passenger.ui.mvp.presenter.impl.PresenterRangeCorrectionImpl;
import passenger.ui.mvp.view.ViewRangeCorrection;

public class ViewRangeCorrectionImpl extends MvpViewBaseActivity<PresenterRangeCorrection>
        implements ViewRangeCorrection {
    @Bind(R.id.range_correction_pin)
    PinView mPin;
    @Bind(R.id.range_correction_range_number_description)
    TextView mRangeDescription;
    @Bind(R.id.range_correction_street)
    TextView mStreet;
    @Bind(R.id.range_correction_close)
    View mClose;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_range_correction;
    }

    @Override
    public PresenterRangeCorrection getPresenterInstance() {
        return new PresenterRangeCorrectionImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_RANGE_CORRECTION;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The close button uses the same closeWindow path as the presenter, so the keyboard is
        // hidden in both cases.
        mClose.setOnClickListener(view -> closeWindow());
    }

    @Override
    public void setInitialValues(String street, String rangeDescription) {
        mStreet.setText(street);
        mRangeDescription.setText(rangeDescription);
    }

    @Override
    public void setupPinView(int pinSize) {
        //region Pin View setup
        PinViewSettings pinViewSettings = new PinViewSettings.Builder()
                .withMaskPassword(false)
                .withDeleteOnClick(true)
                .withNumberPinBoxes(pinSize)
                .build();
        // The settings show the digits unmasked, clear a box when it is tapped, and create pinSize
        // boxes.
        mPin.setSettings(pinViewSettings);
        // Set only in setupPinView, so completion reaches the presenter only after that call. The
        // completed flag and the entered results are passed through unchanged.
        mPin.setOnCompleteListener((completed, pinResults) -> mPresenter.validate(completed, pinResults));
        //endregion
    }

    @Override
    public void closeWindow() {
        // The keyboard is hidden while the window still exists, using the token of the focused
        // view.
        hideKeyboard();
        finish();
    }

    /**
     * Hides the keyboard, if it was visible prior to view closing.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is no window token, so the keyboard is left as it is.
        if (focus != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
