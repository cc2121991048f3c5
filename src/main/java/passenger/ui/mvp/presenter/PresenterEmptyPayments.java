/*
 * Presenter contract for ViewEmptyPayments that adds nothing to the shared lifecycle calls.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewEmptyPayments;

public interface PresenterEmptyPayments extends MvpPresenter<ViewEmptyPayments> {

}
