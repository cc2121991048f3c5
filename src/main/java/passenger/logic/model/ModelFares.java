/*
 * Fare data for one id: a price, its currency and three separate commission amounts, all public
 * and unvalidated.
 */
package passenger.logic.model;

public class ModelFares
{
    public int id;
    public double cashCommission;
    public double corporateCommission;
    public double commission;
    public String currency;
    public double price;


}
