/*
 * Has one call that fills the ride type list from a SparseArray, which maps int keys to YaxiFares
 * entries.
 */
package passenger.ui.mvp.view;

import android.util.SparseArray;

import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.ui.mvp.MvpView;
import passenger.ui.mvp.presenter.PresenterRideTypes;

public interface ViewRideTypes extends MvpView<PresenterRideTypes> {

  void setupRideList(SparseArray<YaxiFares> rideTypes);
}
