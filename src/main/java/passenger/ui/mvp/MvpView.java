package passenger.ui.mvp;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import passenger.app.helper.HelperGoogleAnalytics;

/**
 * Kinda model wrapper, also gives access to some of the presenter's business logic.<br/><br/>
 * dev-notes: MvpView interfaces have a reference to the presenter.
 */
public interface MvpView<PresenterType extends MvpPresenter> {

    /**
     * for enabling Google Analytics
     *
     * @return The screen name
     */
    HelperGoogleAnalytics.Screen getAnalyticsScreen();

    /**
     * preconditions: should only get called from UI layer.
     *
     * @return MvpPresenter, is the presenter interface for this particular view
     */
    @NonNull PresenterType getPresenterInstance();

    /**
     * @return Layout to like to instantiate
     */
    @LayoutRes int getLayoutResourceId();

}
