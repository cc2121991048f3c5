/*
 * Shows the available ride types and records which ones the passenger picks. onCreate reads the
 * saved fare list and marks it against the fares already held by HelperTrip. setCurrentRideCars
 * stores a new choice in preferences and in HelperTrip and broadcasts it on the logic bus.
 */
package passenger.ui.mvp.presenter.impl;

import android.util.SparseArray;

import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperTrip;
import passenger.bus.Bus;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventRideTypeChanged;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterRideTypes;
import passenger.ui.mvp.view.ViewRideTypes;

public class PresenterRideTypesImpl extends MvpPresenterBase<ViewRideTypes> implements PresenterRideTypes {

  private Bus mBusLogic;
  public PresenterRideTypesImpl(){
    mBusLogic = BusLogic.get();
  }

  @Override public void onCreate(ViewRideTypes view) {
    super.onCreate(view);
    SparseArray<YaxiFares> list = HelperPreference.get().getYaxiFares("fare_types2");

    // With no saved list, nothing is shown.
    if(list != null) {
      // ad hoc solution to select the user car type;
      SparseArray<YaxiFares> selectedFares = HelperTrip.get().fares;
      // A selection counts only when HelperTrip holds at least one fare. Otherwise the saved list
      // is shown with its stored isSelected flags unchanged.
      if(selectedFares != null && selectedFares.size() > 0){
        // has selected car type
        SparseArray<YaxiFares> mergedFares = new SparseArray<>();
        // Example: saved ids 1, 2 and 3, with selected fares holding only id 2 marked selected,
        // give 1 false, 2 true and 3 false. The saved fare objects are changed in place and
        // rekeyed by their id.
        for (int i = 0; i < list.size(); i++) {
          YaxiFares fare= list.get(list.keyAt(i));
          if(selectedFares.indexOfKey(fare.id) >= 0){
            fare.isSelected = selectedFares.get(fare.id).isSelected;
          }else{
            fare.isSelected = false;
          }

          mergedFares.put(fare.id, fare);
        }
        getView().setupRideList(mergedFares);
      }else {
        // no car type selected
        getView().setupRideList(list);
      }
    }
  }

  @Override public void onAttach() {
    super.onAttach();
  }

  @Override public void onDettach() {
    super.onDettach();
  }

  @Override public void onPause() {

  }

  @Override public void setCurrentRideCars(SparseArray<YaxiFares> fares) {
    HelperPreference.get().saveObject("fare_types_selected", fares);
    HelperTrip.get().fares = fares;
    mBusLogic.post(new EventRideTypeChanged(fares));
  }
}
