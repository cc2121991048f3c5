package passenger.app.helper;

/**
 * Formats trip amounts for display.
 */
public final class HelperCurrency {

    private HelperCurrency() {
    }

    /**
     * Takes the amount as text (String.valueOf of a double) and gives it with a currency sign and
     * two decimals in the default locale, e.g. "12.5" gives "$ 12.50", the form ModelCurrency uses.
     */
    public static String getCurrencyFormat(String amount) {
        return String.format("$ %.2f", Double.parseDouble(amount));
    }
}
