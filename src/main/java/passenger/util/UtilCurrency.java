package passenger.util;

public final class UtilCurrency {

    private UtilCurrency() {
    }

    /**
     * Code, a space and the amount with two decimals in the default locale, like ModelCurrency:
     * "BRL" and 12.5 give "BRL 12.50".
     */
    public static String getFormattedCurrencyString(String currencyCode, double amount) {
        return String.format("%s %.2f", currencyCode, amount);
    }
}
