/*
 * Lets the launcher presenter drive the main screen: the splash, the navigation drawer, login or
 * signup, and the user's name and picture. It also chooses which screen or trip fragment fills the
 * screen.
 */
package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterLauncher;

public interface ViewLauncher extends MvpView<PresenterLauncher> {

    void showSplash();

    void setupDrawer();

    void showProfileView();

    void openDrawer();

    void closeDrawer();

    void displayHelpShift();

    void displaySignup();

    void showLogin();

    void displayUserName(String name);


    void displayProfilePicture(String profilePicBaseUrl);

    void displayDefaultProfilePicture();

    /**
     * Takes the Class of the activity to open, not an instance of it.
     */
    void displayMenuActivity(Class<?> activityClass);

    void displayHome();

    void displayTrip(MvpViewBaseFragment fragment);
}
