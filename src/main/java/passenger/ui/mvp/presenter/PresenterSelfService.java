/*
 * Presenter contract for ViewSelfService, with calls to retry and to cancel the trip.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewSelfService;

public interface PresenterSelfService extends MvpPresenter<ViewSelfService> {

    void retryTrip();

    void cancelTrip();

}
