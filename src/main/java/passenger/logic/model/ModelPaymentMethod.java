/*
 * One stored payment method: card details, a token, a logo, and default and validation flags, all
 * as plain public fields.
 */
package passenger.logic.model;

public class ModelPaymentMethod
{
    public boolean isDefault;
    public boolean isValidated;
    public String lastDigits;
    public String token;
    public String cardType;
    public String type;
    public String logo;
}
