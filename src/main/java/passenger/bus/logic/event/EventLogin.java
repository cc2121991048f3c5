/*
 * Marker bus event with no data, posted for login.
 */
package passenger.bus.logic.event;

public class EventLogin {
}
