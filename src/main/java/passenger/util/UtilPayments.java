/*
 * Maps payment card types to icons and labels, builds the cash payment entry, and marks which
 * stored payment method is default by comparing tokens with the last used token. When no entry
 * matches before the last one, the selection methods make the last entry default, unless cash is
 * default. That entry is then written to the current trip through HelperTrip and posted as
 * EventPaymentChanged on BusLogic. Callers therefore see these side effects as well as the
 * returned value.
 */
package passenger.util;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import passenger.R;
import passenger.app.helper.HelperTrip;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventPaymentChanged;
import passenger.logic.model.ModelPaymentMethod;
import passenger.util.log.Logger;

public class UtilPayments {

    /**
     * These type names are compared with equalsIgnoreCase here and in UtilFixedPrice, but by
     * case-sensitive substring in getDrawable.
     */
    public static final String PAYMENT_CASH = "cash";
    public static final String PAYMENT_COORPORATE = "coorporate";
    public static final String PAYMENT_SPREEDLY = "spreedly";
    public static final String PAYMENT_TYPE_MASTER_CARD = "master";
    public static final String PAYMENT_TYPE_AMEX = "american";
    public static final String PAYMENT_TYPE_VISA = "visa";
    public static final String PAYMENT_TYPE_PAYPAL = "paypal";

    public enum cardDrawableType {
        GRAY, WHITE
    }

    public static int getDrawable(final String cardType, final cardDrawableType type) {
        // A null type is treated as cash, so the contains checks below never see null.
        if (cardType == null || cardType.equalsIgnoreCase(PAYMENT_CASH)) {
            switch (type) {
                case WHITE: {
                    return R.drawable.cash_white;
                }
                case GRAY: {
                    return R.drawable.cash_grey;
                }
            }
        }

        // Types are matched by substring in this order, so a type such as "mastercard" picks the
        // Mastercard icons. Anything unmatched is logged and gets the generic card icon.
        if (cardType.contains(PAYMENT_TYPE_MASTER_CARD)) {
            switch (type) {
                case WHITE: {
                    return R.drawable.mastercard_white;
                }
                case GRAY: {
                    return R.drawable.mastercard_grey;
                }
            }
        } else if (cardType.contains(PAYMENT_TYPE_AMEX)) {
            switch (type) {
                case WHITE: {
                    return R.drawable.amex_white;
                }
                case GRAY: {
                    return R.drawable.amex_grey;
                }
            }
        } else if (cardType.contains(PAYMENT_TYPE_VISA)) {
            switch (type) {
                case WHITE: {
                    return R.drawable.visa_white;
                }
                case GRAY: {
                    return R.drawable.visa_grey;
                }
            }
        } else if (cardType.contains(PAYMENT_TYPE_PAYPAL)) {
            switch (type) {
                case WHITE: {
                    return R.drawable.paypal_white;
                }
                case GRAY: {
                    return R.drawable.paypal_grey;
                }
            }
        }

        Logger.d("card type unknown " + cardType);
        return (type == cardDrawableType.GRAY ? R.drawable.generic_card : R.drawable.generic_card_white);
    }

    public static String getPaymentString(final Resources resources, final String cardType, final String lastDigits) {
        // Cash shows the localized cash label; any card shows its last digits.
        return cardType.equalsIgnoreCase(PAYMENT_CASH) ? resources.getString(R.string.payment_cash) : lastDigits;
    }

    public static ModelPaymentMethod getCashPaymentMethod() {
        ModelPaymentMethod output = new ModelPaymentMethod();
        output.cardType = PAYMENT_CASH;
        // The token "cash" equals the literal that getPaymentMethods compares the last token with
        // when deciding that cash is default.
        output.lastDigits = output.cardType;
        output.token = "cash";
        return output;
    }


    /**
     * Each method's isDefault is set by token match. When no earlier entry matched, the last entry
     * is made default, stored as the trip's payment method and posted in EventPaymentChanged.
     * Returns its token, or null when an earlier entry matched or for a null or empty list.
     */
    public static String getDefaultCreditCard(final String lastPaymentSpreedlyToken, final List<ModelPaymentMethod> listOfPayments) {
        boolean defaultFounded = false;
        String currentPaymentMethod = null;
        final int listSize = listOfPayments == null ? 0 : listOfPayments.size();
        if (listSize != 0) {
            ModelPaymentMethod method;
            for (int i = 0; i < listSize; i++) {
                method = listOfPayments.get(i);
                // Every entry's flag is rewritten, which clears any default left from an earlier
                // call; a null last token clears them all.
                method.isDefault = ((lastPaymentSpreedlyToken != null && lastPaymentSpreedlyToken.equalsIgnoreCase(method.token)));

                // Reached on the last entry only while no earlier entry has matched, whether or
                // not the last entry matches itself.
                if (!defaultFounded && listSize - 1 == i) {
                    method.isDefault = true;
                    currentPaymentMethod = method.token;
                    listOfPayments.remove(i);
                    listOfPayments.add(i, method);
                    HelperTrip.get().getTrip().paymentMethod = method;
                    BusLogic.get().post(new EventPaymentChanged(method));
                } else if (method.isDefault) {
                    defaultFounded = true;
                }
            }
        }

        return currentPaymentMethod;
    }

    public static List<ModelPaymentMethod> getPaymentMethods(final String lastPaymentSpreedlyToken, final List<ModelPaymentMethod> listOfPayments) {
        final List<ModelPaymentMethod> output = new ArrayList<>();
        final int listSize = listOfPayments == null ? 0 : listOfPayments.size();
        final ModelPaymentMethod cash = getCashPaymentMethod();
        output.add(cash);
        // Cash is default when there are no stored methods or the last token is "cash". In that
        // case no stored method is forced default and the trip's payment method is left unchanged.
        final boolean cashIsDefault = listSize == 0 || (lastPaymentSpreedlyToken != null && lastPaymentSpreedlyToken.equalsIgnoreCase("cash"));
        cash.isDefault = cashIsDefault;
        boolean defaultFounded = false;
        if (listSize != 0) {
            ModelPaymentMethod method;
            for (int i = 0; i < listSize; i++) {
                method = listOfPayments.get(i);
                method.isDefault = ((lastPaymentSpreedlyToken != null && lastPaymentSpreedlyToken.equalsIgnoreCase(method.token)));
                // Example: with last token "t2" and entries t1, t2, t2 is marked and written to
                // the trip. With token "t1", only t1 is marked and nothing is written to the trip,
                // since the fallback is skipped.
                if (!defaultFounded && !cashIsDefault && listSize - 1 == i) {
                    method.isDefault = true;
                    HelperTrip.get().getTrip().paymentMethod = method;
                    BusLogic.get().post(new EventPaymentChanged(method));
                } else {
                    if (method.isDefault) {
                        defaultFounded = true;
                    }
                }
                output.add(method);
            }
        }
        return output;
    }

    public static List<ModelPaymentMethod> getPaymentMethodsForNegativeBalance(final String lastPaymentSpreedlyToken, final List<ModelPaymentMethod> listOfPayments) {
        final List<ModelPaymentMethod> output = new ArrayList<>();
        // Uses the same selection as getPaymentMethods but without the cash entry, so the last
        // stored method is default unless an earlier one matches. An empty or null list gives an
        // empty list.
        final int listSize = listOfPayments == null ? 0 : listOfPayments.size();

        boolean defaultFounded = false;
        if (listSize != 0) {
            ModelPaymentMethod method;
            for (int i = 0; i < listSize; i++) {
                method = listOfPayments.get(i);
                method.isDefault = ((lastPaymentSpreedlyToken != null && lastPaymentSpreedlyToken.equalsIgnoreCase(method.token)));
                if (!defaultFounded && listSize - 1 == i) {
                    method.isDefault = true;
                    HelperTrip.get().getTrip().paymentMethod = method;
                    BusLogic.get().post(new EventPaymentChanged(method));
                } else {
                    if (method.isDefault) {
                        defaultFounded = true;
                    }
                }
                output.add(method);
            }
        }
        return output;
    }

    /**
     * Luhn checksum over the digits, read from the right.
     */
    public static boolean isValidCard(String ccNumber) {
        int sum = 0;
        boolean alternate = false;

        try {
            // Spaces, dashes or any non-digit throw and return false, as does null. An empty
            // string has no digits and is not a card.
            for (int i = ccNumber.length() - 1; i >= 0; i--) {
                int n = Integer.parseInt(ccNumber.substring(i, i + 1));
                if (alternate) {
                    n *= 2;
                    if (n > 9) {
                        // A doubled digit above 9 loses 9: 7 doubles to 14, then 14 % 10 + 1 = 5.
                        n = (n % 10) + 1;
                    }
                }
                sum += n;
                alternate = !alternate;
            }
            // Example: for "18", 8 is added as is and 1 doubles to 2, giving a sum of 10, so the
            // number is valid.
            return !ccNumber.isEmpty() && sum % 10 == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
