/*
 * Groups payment methods with balance data, kept both as one string and as typed per-currency
 * entries.
 */
package passenger.logic.model;

import java.util.List;

public class ModelPayments
{
    public List<ModelPaymentMethod> paymentMethods;
    public String balance;
    public List<ModelBalanceType> balanceTypes;
}
