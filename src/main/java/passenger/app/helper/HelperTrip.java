/*
 * Keeps the passenger's current trip and the fares offered for it in one eagerly created instance,
 * so get needs no init. getTrip reloads the trip from preferences when none is held,
 * setGeocodeData turns a geocoder Address into the trip's address, and getSelectedRideType sums up
 * which fares are selected.
 */
package passenger.app.helper;

import android.location.Address;
import android.text.TextUtils;
import android.util.SparseArray;

import passenger.R;
import passenger.data.net.yaxi.dto.ModelFixedPrice;
import passenger.data.net.yaxi.dto.YaxiFares;
import passenger.logic.model.ModelAddress;
import passenger.logic.model.ModelSelectedRideType;
import passenger.logic.model.ModelTrip;
import passenger.util.UtilEncryption;
import passenger.util.UtilText;
import passenger.util.log.Logger;
import passenger.util.validation.Preconditions;

public class HelperTrip {

	private ModelTrip trip;
	public boolean isDestinationSearch;
	public SparseArray<YaxiFares> fares;

	private static HelperTrip INSTANCE = new HelperTrip();

	public static HelperTrip get() {
		return INSTANCE;
	}

	/**
	 * Starts a fresh trip for the passenger, dropping any trip held.
	 */
	public void init(String passengerId) {
		trip = new ModelTrip();
		trip.passengerId = passengerId;
	}

	public HelperTrip() {
		trip = null;
	}


	/**
	 * Gives the trip a new client-side id and clears the server id; a trip must already be held.
	 */
	public void retryTrip() {
		this.trip.customTripId = UtilEncryption.getUUID();
		this.trip.tripId = null;
	}

	public void setTrip(ModelTrip trip) {
		this.trip = trip;
	}

	/**
	 * Also drops fares, unlike clear.
	 */
	public void clearTrip() {
		this.trip = null;
		this.fares = null;
	}

	public void clear() {
		this.trip = null;
	}

	/**
	 * After clear or clearTrip this brings back any trip still saved under "current_trip1", and
	 * returns null only when none is saved.
	 */
	public ModelTrip getTrip() {
		if (this.trip == null) {
			//try to recover the trip from the preferences
			this.trip = HelperPreference.get().getObject("current_trip1", ModelTrip.class);
		}
		return this.trip;
	}

	public void setPickupAddress(ModelFixedPrice location) {
		ModelAddress address = new ModelAddress();
		address.street = location.route;
		address.streetNumber = location.streetNumber;
		address.neighbordhood = location.neighborhood;
		address.route = location.route;
		address.subLocality = location.subLocality;
		trip.address = address;
	}

	public void setGeocodeData(Address address) {
		Preconditions.checkArgument(this.trip, "HelperTrip Trip");
		Preconditions.checkArgument(address, "HelperTrip address");
		// An existing address is filled in place, keeping fields this method does not set.
		ModelAddress outAddress = trip.address;
		if (outAddress == null){
			outAddress = new ModelAddress();
		}
		outAddress.street = address.getThoroughfare();
		if (TextUtils.isEmpty(outAddress.street)) {
			outAddress.street = address.getFeatureName();
		}
		// When neither thoroughfare nor feature name gives a street, the trip's address is dropped
		// altogether.
		if (TextUtils.isEmpty(outAddress.street)) {
			trip.address = null;
		} else {
			outAddress.streetNumber = TextUtils.isEmpty(address.getSubThoroughfare()) ? address.getFeatureName() : address.getSubThoroughfare();
			// Example: address line "Rua A 123" gives number "123"; for "Rua A" the last token
			// does not parse, the exception is logged and the number stays empty.
			if (TextUtils.isEmpty(outAddress.streetNumber)) {
				outAddress.route = address.getAddressLine(0);
				try {
					String[] split = outAddress.route.split(" ");
					String num = split[split.length - 1];
					Integer.valueOf(num);
					outAddress.streetNumber = num;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String number = UtilText.getSafeText(outAddress.streetNumber);
				// The number is left out when it equals the street, ignoring case, as when both
				// came from the feature name; the route then ends in a space.
				outAddress.route = outAddress.street + " " + (outAddress.street.equalsIgnoreCase(number) ? "" : number);
			}
			outAddress.country = address.getCountryName();
			outAddress.zipCode = address.getPostalCode();
			outAddress.locality = address.getLocality();
			outAddress.subLocality = address.getSubLocality();
			outAddress.neighbordhood = address.getAdminArea();
			outAddress.state = address.getAdminArea();

			trip.address = outAddress;

			Logger.d("current street address " + outAddress.route);
		}
	}

	public ModelSelectedRideType getSelectedRideType(SparseArray<YaxiFares> fares) {
		int totalSelected = 0;
		String rideTypeName = null;
		int rideDrawable = R.drawable.taxi_white;

		if (fares == null) {
			Logger.d("fares is null, why?");
		}

		int size = fares == null ? 0 : fares.size();
		// Walks by index through keyAt, so keys need not be contiguous; rideTypeName ends as the
		// last selected fare's name.
		for (int index = 0; index < size; index++) {
			YaxiFares fare = fares.get(fares.keyAt(index));
			if (fare.isSelected) {
				totalSelected++;
				rideTypeName = fare.name;
			}
		}

		if (totalSelected >= 2 || fares == null) {
			rideTypeName = HelperResource.get().getString(R.string.car_nearest);
		}

		// Example: one selected fare named "Compacto" gives the compacto drawable; with none
		// selected the name stays null and the taxi drawable is used.
		rideDrawable = totalSelected < 2 && "compacto".equalsIgnoreCase(rideTypeName) ?
				R.drawable.compacto_white :
				R.drawable.taxi_white;


		ModelSelectedRideType rideResult = new ModelSelectedRideType();
		rideResult.drawableResource = rideDrawable;
		rideResult.selectedRide = rideTypeName;

		return rideResult;
	}

}
