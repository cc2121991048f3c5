/*
 * Presenter contract for ViewAddPaypal that adds only getPaypal to the lifecycle calls.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewAddPaypal;

public interface PresenterAddPaypal extends MvpPresenter<ViewAddPaypal> {

    void getPaypal();

}
