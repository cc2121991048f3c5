/*
 * Mutable trip state that ActionTripStatusImpl sends to YaxiOld and receives back updated. It
 * holds identifiers, pickup points, payment, driver, status and pricing as public fields, with no
 * logic of its own.
 */
package passenger.logic.model;

import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import passenger.data.net.yaxi.dto.ModelCabStations;
import passenger.data.net.yaxi.dto.ModelDriver;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxi.dto.YaxiFares;

/**
 * ModelTrip model for manage the information for trips
 */

public class ModelTrip
{
    /**
     * Selected fares are keyed by int in a SparseArray rather than by String.
     */
    public SparseArray<YaxiFares> selectedRideTypes;
    public String tripId;
    public String passengerId;
    public String customTripId;
    public ModelPaymentMethod paymentMethod;
    public ModelAddress address;
    public ModelDriver driver;
    public ModelTripStatus status;
    public ModelMessage cancellationMessage;
    public ModelFixedPrice fixedPrice;
    public LatLng pickupLatLng;
    public LatLng realLatLng;
    public List<ModelCabStations> selfServiceStations;
    /**
     * Starts false, with tripStatusTime at 0, so a new trip has no fixed-price block and no status
     * time until one is set.
     */
    public boolean blockFixedPrice = false;
    public long tripStatusTime = 0;
    public double tripAmount;
}
