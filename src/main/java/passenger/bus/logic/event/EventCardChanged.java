/*
 * Bus event telling listeners whether the changed card is Amex.
 */
package passenger.bus.logic.event;

public class EventCardChanged {

  public boolean isAmex;

  public EventCardChanged(boolean isAmex) {
    this.isAmex = isAmex;
  }
}
