/*
 * Bus event values for finishing or cancelling map location selection.
 */
package passenger.bus.logic.event;

public enum EventMapLocation {
  MAP_ON_LOCATION_FINISH, MAP_ON_CANCEL
}
