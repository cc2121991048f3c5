/*
 * Presenter contract for ViewEditProfile. It takes the edited name and email, a JSON object to
 * read a photo id from, a Digits session with its phone number, and picture URLs to set.
 */
package passenger.ui.mvp.presenter;

import com.digits.sdk.android.DigitsSession;

import org.json.JSONObject;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewEditProfile;

public interface PresenterEditProfile extends MvpPresenter<ViewEditProfile> {

    void changePassengerData(String name, String email);

    void getPhotoIdFromJson(JSONObject jsonObject);

    void onSuccessEdit();

    void onSuccessDigits(DigitsSession session, String phoneNumber);

    void onPhotoClick();

    void setProfilePicture(String url);

    void setTwitterProfile(String imageUrl);

}
