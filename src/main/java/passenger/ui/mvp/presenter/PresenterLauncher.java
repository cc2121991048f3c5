/*
 * Presenter contract for ViewLauncher that handles header clicks and the MenuItem chosen in the
 * drawer.
 */
package passenger.ui.mvp.presenter;

import android.view.MenuItem;

import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewLauncher;

public interface PresenterLauncher extends MvpPresenter<ViewLauncher> {

    void onHeaderClick();

    void selectDrawerItem(MenuItem item);

}
