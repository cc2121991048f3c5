/*
 * Process-wide logic bus singleton whose subscribers receive events on a new thread.
 */
package passenger.bus.logic;

import passenger.bus.Bus;

import rx.schedulers.Schedulers;

public class BusLogic extends Bus {

  private static Bus INSTANCE = new BusLogic();

  public BusLogic() {
    super("Logic", Schedulers.newThread());
  }

  public static Bus get() {
    return INSTANCE;
  }
}
