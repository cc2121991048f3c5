/*
 * Has one call, showPickupScreen, that its presenter uses to move on to the pickup screen.
 */
package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterPermissions;

/**
 * Onboarding permission view
 */
public interface ViewPermissions extends MvpView<PresenterPermissions> {

  void showPickupScreen();
}
