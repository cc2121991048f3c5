package passenger.logic.model;

/**
 * TripStatus Enum class show the type of status that a passenger can has
 */
public enum ModelTripStatus
{
    /**
     * Adding or reordering constants changes ordinal() and values() results.
     */
    SEARCHING_CAB,
    CAB_CONFIRMED,
    CAB_ON_WAY,
    CAB_IS_ARRIVING,
    PICKUP,
    TRAVELING,
    DROP_OFF,
    RATE_DRIVER,
    BILL_SUMMARY,
    SELF_SERVICE,
    REQUEST_CAB,
    CANCELLED_TRIP,
    PROCESS_PAYMENT,
    NO_TRIP,
    PICKUP_ERROR,
    UNKNOWN
}
