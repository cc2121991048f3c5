/*
 * Presenter contract for ViewPermissions: the view passes the name string of a granted permission
 * to setGrantedPermission.
 */
package passenger.ui.mvp.presenter;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewPermissions;

public interface PresenterPermissions extends MvpPresenter<ViewPermissions> {

    void setGrantedPermission(String permission);

}
