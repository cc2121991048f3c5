/*
 * Handles the screen shown when Google Play services are missing: an install click logs an
 * analytics event and then asks the view to start the install; pause does nothing.
 */
package passenger.ui.mvp.presenter.impl;

import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterMissingGms;
import passenger.ui.mvp.view.ViewMissingGms;

public class PresenterMissingGmsImpl extends MvpPresenterBase<ViewMissingGms> implements PresenterMissingGms {
    @Override
    public void onPause() {

    }

    @Override
    public void onInstallGmsClick() {
        HelperGoogleAnalytics.get().event(HelperGoogleAnalytics.Event.CLICK_DOWNLOAD_GMS);
        getView().displayInstallGms();
    }
}
