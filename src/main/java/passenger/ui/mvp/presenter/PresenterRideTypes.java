/*
 * Presenter contract for ViewRideTypes, which gets the current fares as a SparseArray keyed by
 * int.
 */
package passenger.ui.mvp.presenter;

import android.util.SparseArray;

import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.ui.mvp.MvpPresenter;
import passenger.ui.mvp.view.ViewRideTypes;

public interface PresenterRideTypes extends MvpPresenter<ViewRideTypes> {

    void setCurrentRideCars(SparseArray<YaxiFares> fares);

}
