/*
 * Bus event switching trip status polling on (immediate fetch) or off.
 */
package passenger.bus.logic.event;

public class EventPoll {

  public boolean pollingOn;

  public EventPoll(boolean pollingOn) {
    this.pollingOn = pollingOn;
  }
}
