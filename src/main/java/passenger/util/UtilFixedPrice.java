/*
 * Builds display strings for the fixed-price fares held on the current trip. To each fare's price
 * it adds the commission that matches the trip's payment method. getPriceInterval spans every
 * fixed fare whose ride type is selected, while getPriceByFareId formats a single fare looked up
 * by id. Both read trip state through HelperTrip and format amounts through UtilCurrency.
 */
package passenger.util;

import android.util.SparseArray;

import passenger.app.helper.HelperTrip;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.logic.model.ModelFares;
import passenger.logic.model.ModelPaymentMethod;

public class UtilFixedPrice {


    /**
     * Shows one price, or a "min - max" range, over the fixed-price fares whose ride type is
     * present and selected. Returns "0" when either map is null or empty, or no fare matches.
     */
    public static String getPriceInterval() {
        final SparseArray<YaxiFares> fares = HelperTrip.get().getTrip().selectedRideTypes;
        final SparseArray<ModelFares> modelFares = HelperTrip.get().getTrip().fixedPrice.fares;
        if (fares != null && fares.size() != 0 && modelFares != null && modelFares.size() != 0) {
            final ModelPaymentMethod currentPayment = HelperTrip.get().getTrip().paymentMethod;
            boolean isCash = false;
            // A missing payment method counts as cash, so currentPayment is dereferenced below
            // only when it is non-null.
            if (currentPayment == null || currentPayment.cardType.equalsIgnoreCase(UtilPayments.PAYMENT_CASH)) {
                isCash = true;
            }

            // Any total below Integer.MAX_VALUE replaces min, and any positive total replaces max.
            double min = Integer.MAX_VALUE;
            double max = 0;
            String currency = null;
            for (int i = 0; i < modelFares.size(); i++) {
                ModelFares fare = modelFares.get(modelFares.keyAt(i));
                // Fixed fares and selected ride types are joined on the fare id; fares without a
                // selected ride type are skipped.
                YaxiFares rideType = fares.get(fare.id);
                if (rideType != null && rideType.isSelected) {
                    if (currency == null) {
                        // The first matched fare's currency is used to format both ends of the
                        // range.
                        currency = fare.currency;
                    }
                    double total;

                    if (!isCash) {
                        // A corporate payment type adds the corporate commission and any other
                        // card adds the regular one. For example, price 100 with commission 10
                        // gives 110, and on cash with a cash commission of 5 gives 105.
                        total = fare.price + (currentPayment.type.equalsIgnoreCase(UtilPayments.PAYMENT_COORPORATE) ? fare.corporateCommission : fare.commission);
                    } else {
                        total = fare.price + fare.cashCommission;
                    }

                    if (total > max) {
                        max = total;
                    }
                    if (total < min) {
                        min = total;
                    }
                }
            }

            // No fare matched a selected ride type: no price, as for empty maps.
            if (currency == null) {
                return "0";
            }

            String result;
            if (max == min) {
                // Totals of 110 and 150 give a formatted "min - max", while equal totals show a
                // single amount.
                result = String.format("%s", UtilCurrency.getFormattedCurrencyString(currency, max));
            } else {
                result = String.format("%s - %s", UtilCurrency.getFormattedCurrencyString(currency, min), UtilCurrency.getFormattedCurrencyString(currency, max));
            }

            return result;
        } else {
            return "0";
        }
    }

    public static String getPriceByFareId(int fareId) {
        final SparseArray<ModelFares> modelFares = HelperTrip.get().getTrip().fixedPrice.fares;
        // Returns null, not "0", when no fare has this id.
        ModelFares fare = modelFares.get(fareId);
        String result = null;
        if (fare != null) {
            double max;
            double min = Integer.MAX_VALUE;
            max = 0;

            final ModelPaymentMethod currentPayment = HelperTrip.get().getTrip().paymentMethod;
            double total;

            boolean isCash = false;
            if (currentPayment == null || currentPayment.cardType.equalsIgnoreCase(UtilPayments.PAYMENT_CASH)) {
                isCash = true;
            }

            if (!isCash) {
                total = fare.price + (currentPayment.type.equalsIgnoreCase(UtilPayments.PAYMENT_COORPORATE) ? fare.corporateCommission : fare.commission);
            } else {
                total = fare.price + fare.cashCommission;
            }

            if (total > max) {
                max = total;
            }
            if (total < min) {
                min = total;
            }
            if (max == min) {
                result = String.format("%s", UtilCurrency.getFormattedCurrencyString(fare.currency, max));
            } else {
                result = String.format("%s - %s", UtilCurrency.getFormattedCurrencyString(fare.currency, min), UtilCurrency.getFormattedCurrencyString(fare.currency, max));
            }

        }

        return result;
    }


}
