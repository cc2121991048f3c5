/*
 * Shows the splash layout and hands control to a splash presenter, which may ask the view to show
 * the location-permission screen.
 */
package passenger.ui.mvp.view.impl;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterSplash;
import passenger.ui.mvp.presenter.impl.PresenterSplashImpl;
import passenger.ui.mvp.view.ViewSplash;

public class ViewSplashImpl extends MvpViewBaseActivity<PresenterSplash> implements ViewSplash {

	@Override public int getLayoutResourceId() {
		return R.layout.view_splash;
	}

	@Override public PresenterSplash getPresenterInstance() {
		// The presenter is built with the activity's hasLocationPermission value.
		return new PresenterSplashImpl(hasLocationPermission);
	}

	/**
	 * super is not called, so the back key does nothing while the splash is shown.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
		return HelperGoogleAnalytics.Screen.SCREEN_SPLASH;
	}

	@Override public void showLocationPermission() {
		// The permissions fragment replaces the whole content area. commitAllowingStateLoss lets
		// the change go through even after the activity state has been saved.
		getFragmentManager().beginTransaction()
			.replace(android.R.id.content, new ViewPermissionsImpl())
			.commitAllowingStateLoss();
	}
}
