package passenger.ui.mvp.view;

import java.util.ArrayList;

import passenger.logic.model.ModelBottomSheetStandard;
import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterEditProfile;

public interface ViewEditProfile extends MvpView<PresenterEditProfile> {
    void setupProfilePicture(String url);

    /**
     * Argument order here is name, phone number, email, the same as in ViewProfile. A swap still
     * compiles because every argument is a String.
     */
    void setupProfile(String name, String phoneNumber, String email);

    /**
     * Overload used when an image URL is also available.
     */
    void setupProfile(String name, String phoneNumber, String email, String imageUrl);

    public void successPhoneUpdate(String phone);

    void updateComplete();


    /**
     * The caller supplies the options, so the sheet contents are not fixed by the view.
     */
    void showBottomSheetDialog(ArrayList<ModelBottomSheetStandard> list);


    void showLoadingDialog();

    void dismissLoadingDialog();

    void showError(ModelMessage modelMessage);
}
