/*
 * Bus event carrying passenger profile data plus an int message resource for display.
 */
package passenger.bus.logic.event;

import passenger.logic.model.ModelPassenger;

public class EventProfile {

  public ModelPassenger passenger;
  public int messageResource;

  public EventProfile(ModelPassenger passenger, int messageResource) {
    this.passenger = passenger;
    this.messageResource = messageResource;
  }
}
