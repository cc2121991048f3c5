/*
 * Bus event carrying the newly selected payment method to its listeners.
 */
package passenger.bus.logic.event;

import passenger.logic.model.ModelPaymentMethod;

public class EventPaymentChanged {
  public ModelPaymentMethod paymentMethod;

  public EventPaymentChanged(ModelPaymentMethod paymentMethod) {
    this.paymentMethod = paymentMethod;
  }
}
