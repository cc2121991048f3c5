package passenger.ui.mvp.view;

import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterProfile;

public interface ViewProfile extends MvpView<PresenterProfile> {

  void showSandbox();

  void displayHiddenPreferences();

  void setupProfilePicture(String profilePicBaseUrl);

  /**
   * Email comes first here, unlike ViewEditProfile. All the arguments are Strings, so a wrong
   * order compiles.
   */
  void setupProfile(String email, String firstName, String lastName, String phoneNumber);

  /**
   * Overload used when no phone number is given.
   */
  void setupProfile(String email, String firstName, String lastName);

  void closeEditWindow();

  void showLoadingDialog();

  void dismissLoadingDialog();

  void showError(ModelMessage modelMessage);

  void showLogin();

  /**
   * showLogin and showMainView are the two ways out of this screen.
   */
  void showMainView();
}
