package passenger.ui.mvp.view;

import java.util.ArrayList;

import passenger.logic.model.ModelBottomSheetStandard;
import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterEditProfile;

public interface ViewEditProfile extends MvpView<PresenterEditProfile> {
    void setupProfilePicture(String url);

    /**
     * Argument order here is first name, last name, email. ViewProfile puts email first, and a
     * swap still compiles because every argument is a String.
     */
    void setupProfile(String firstName, String lastName, String email);

    /**
     * Overload used when a phone number is also available.
     */
    void setupProfile(String firstName, String lastName, String email, String phoneNumber);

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
