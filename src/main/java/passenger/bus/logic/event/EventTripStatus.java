/*
 * Bus event carrying the latest fetched trip to its subscribers.
 */
package passenger.bus.logic.event;

import passenger.logic.model.ModelTrip;

public class EventTripStatus {
  public ModelTrip trip;

  public EventTripStatus(ModelTrip trip) {
    this.trip = trip;
  }
}
