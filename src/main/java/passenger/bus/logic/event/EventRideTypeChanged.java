/*
 * Bus event carrying the fares, keyed by int in a SparseArray, after ride type changes.
 */
package passenger.bus.logic.event;

import android.util.SparseArray;

import passenger.data.net.yaxi.dto.YaxiFares;

public class EventRideTypeChanged {
  public SparseArray<YaxiFares> fares;

  public EventRideTypeChanged(SparseArray<YaxiFares> fares) {
    this.fares = fares;
  }
}
