/*
 * Presenter contract for ViewAddPaymentMethod that adds only getPaypalToken to the lifecycle
 * calls.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewAddPaymentMethod;

public interface PresenterAddPaymentMethod extends MvpPresenter<ViewAddPaymentMethod> {

    void getPaypalToken();

}
