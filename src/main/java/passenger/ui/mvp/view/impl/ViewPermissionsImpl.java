/*
 * A fragment screen that asks Android for fine and coarse location in a single request once its
 * activity has been created. When the answer comes back, it passes each granted permission, by
 * name, to the PresenterPermissionsImpl it creates. showPickupScreen finishes the hosting activity
 * rather than opening another screen, and the screen opts out of analytics tracking.
 */
package passenger.ui.mvp.view.impl;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseFragment;
import passenger.ui.mvp.presenter.PresenterPermissions;
import passenger.ui.mvp.presenter.impl.PresenterPermissionsImpl;
import passenger.ui.mvp.view.ViewPermissions;

/**
 * Asks for the location permissions and reports each granted one to the presenter.
 */
public class ViewPermissionsImpl extends MvpViewBaseFragment<PresenterPermissions> implements ViewPermissions {

    private static final int REQUEST_LOCATION = 1;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_permissions;
    }

    @Override
    public PresenterPermissions getPresenterInstance() {
        return new PresenterPermissionsImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.DO_NOT_TRACK;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both permissions share REQUEST_LOCATION, and the request is made again whenever the
        // activity is recreated, for example after a rotation.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is read by the same index as permissions; if the request is interrupted,
        // both arrays can be empty and nothing is reported.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mPresenter.setGrantedPermission(permissions[i]);
            }
        }
    }

    @Override
    public void showPickupScreen() {
        getActivity().finish();
    }
}
