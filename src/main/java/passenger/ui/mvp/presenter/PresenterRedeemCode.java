/*
 * Presenter contract for ViewRedeemCode; the entered code arrives as a plain string.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewRedeemCode;

public interface PresenterRedeemCode extends MvpPresenter<ViewRedeemCode> {

    void redeemCode(String code);

}
