/*
 * Has one call, displayInstallGms, that its presenter triggers.
 */
package passenger.ui.mvp.view;

import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterMissingGms;

/**
 * Missing gms dialog contract
 */
public interface ViewMissingGms extends MvpView<PresenterMissingGms> {

  void displayInstallGms();
}
