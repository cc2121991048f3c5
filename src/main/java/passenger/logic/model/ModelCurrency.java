/*
 * Amount paired with a currency symbol, formatted for display by toString.
 */
package passenger.logic.model;

public class ModelCurrency
{
    public float value;
    public String symbol;

    @Override public String toString()
    {
        // The result uses the default locale, with the symbol first and two decimals, e.g. "$" and
        // 7.5f give "$ 7.50".
        return String.format("%s %.2f", symbol, value);
    }
}
