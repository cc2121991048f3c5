/*
 * Presenter contract for ViewProfile that covers logout, a hidden-preferences click and refreshing
 * the view.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewProfile;

public interface PresenterProfile extends MvpPresenter<ViewProfile> {

    void logout();

    void onHiddenPreferencesClick();

    void updateView();

}
