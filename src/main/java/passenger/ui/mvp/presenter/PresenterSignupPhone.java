/*
 * Presenter contract for ViewSignupPhone. Login takes a name and an email, and a successful Digits
 * check hands over its session along with the phone string.
 */
package passenger.ui.mvp.presenter;

import com.digits.sdk.android.DigitsSession;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewSignupPhone;

public interface PresenterSignupPhone extends MvpPresenter<ViewSignupPhone> {

    void onLoginClick(String name, String email);

    void onSuccessDigits(DigitsSession session, String phone);

    void onTermsAndConditionsClick();

    void onHiddenPreferencesClick();

}
