package passenger.ui.mvp.view;

import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterProfile;

public interface ViewProfile extends MvpView<PresenterProfile> {

  void showSandbox();

  void displayHiddenPreferences();

  void setupProfilePicture(String profilePicBaseUrl);

  /**
   * Name comes first here, as in ViewEditProfile. All the arguments are Strings, so a wrong
   * order compiles.
   */
  void setupProfile(String name, String phoneNumber, String email, String imageUrl);

  /**
   * Overload used when no image URL is given.
   */
  void setupProfile(String name, String phoneNumber, String email);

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
