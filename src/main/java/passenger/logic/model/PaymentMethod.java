package passenger.logic.model;

/**
 * Payment method enum
 */
public enum PaymentMethod
{
    /**
     * Exactly two values; a switch must handle both CASH and ELECTRONIC.
     */
    CASH,
    ELECTRONIC
}
