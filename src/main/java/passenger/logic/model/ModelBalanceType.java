/*
 * Pairs a numeric balance with its currency code; ModelPayments holds a list of these.
 */
package passenger.logic.model;

public class ModelBalanceType
{

    public double balance;
    public String currencyCode;
}
