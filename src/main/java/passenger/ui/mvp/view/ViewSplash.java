/*
 * Lets the splash presenter either finish the screen or ask for location permission.
 */
package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterSplash;

/**
 * Splashview contract
 */
public interface ViewSplash extends MvpView<PresenterSplash> {

  void finish();

  void showLocationPermission();
}
