/*
 * Bundles what MapperLaunchingInfo.map takes from the launch response: payments, feature flags,
 * the passenger, fares keyed by id and destination fixed prices.
 */
package passenger.data.net.yaxi.dto;

import android.util.SparseArray;

import java.util.ArrayList;

import passenger.logic.model.ModelPassenger;
import passenger.logic.model.ModelPayments;

public class LaunchingInfo {
    public ModelPayments payments;
    public ModelPassengerFlags passengerFlags;
    public ModelPassenger passenger;
    public SparseArray<YaxiFares> fares;
    public ArrayList<ModelFixedPrice> fixedPrices;
}
