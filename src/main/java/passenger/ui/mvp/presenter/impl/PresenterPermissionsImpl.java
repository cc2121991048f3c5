/*
 * Collects location permission grants and, once both coarse and fine location have been reported,
 * posts the pickup-view event on the logic bus and moves the view to the pickup screen.
 */
package passenger.ui.mvp.presenter.impl;

import android.Manifest;

import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventShowPickupView;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterPermissions;
import passenger.ui.mvp.view.ViewPermissions;

public class PresenterPermissionsImpl extends MvpPresenterBase<ViewPermissions> implements PresenterPermissions {

    /**
     * Both flags only ever turn true, so grants can be reported in either order and repeated ones
     * do no harm.
     */
    private boolean mFineLocation;
    private boolean mCoarseLocation;

    @Override
    public void onPause() {

    }

    @Override
    public void setGrantedPermission(String permission) {
        if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mCoarseLocation = true;
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            mFineLocation = true;
        }
        // Every call made after both flags are set posts the event and shows the pickup screen
        // again, including calls for other permissions.
        if (mCoarseLocation && mFineLocation) {
            BusLogic.get().post(new EventShowPickupView());
            getView().showPickupScreen();
        }
    }
}
