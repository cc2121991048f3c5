/*
 * Presenter contract for ViewSocialSignUp. It parses a Facebook JSON object and takes a Digits
 * session with its phone. It also has two calls that each take a name, an email and a picture.
 */
package passenger.ui.mvp.presenter;

import com.digits.sdk.android.DigitsSession;

import org.json.JSONObject;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewSocialSignUp;

public interface PresenterSocialSignUp extends MvpPresenter<ViewSocialSignUp> {

    void parseFacebookJson(JSONObject object);

    void onSuccessDigits(DigitsSession session, String phone);

    void onHiddenPreferencesClick();

    void setPassenger(String name, String email, String photo);

    void saveVerifiedPassenger(String name, String email, String image);

}
