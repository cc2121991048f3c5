/*
 * Bus event after a card succeeds, flagging whether payments should refresh.
 */
package passenger.bus.logic.event;

public class EventCardSuccess {

  public boolean updatePaymentsMethod;

  public EventCardSuccess(boolean updatePaymentsMethod) {
    this.updatePaymentsMethod = updatePaymentsMethod;
  }
}
