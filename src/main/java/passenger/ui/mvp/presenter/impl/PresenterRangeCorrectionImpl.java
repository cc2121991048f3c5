/*
 * Lets the user pick an exact street number when the trip address holds a range. onCreate reads
 * the range bounds from the address and sizes the pin input to fit them. validate checks the
 * entered number against those bounds. On success it writes the number into the shared trip
 * address, closes the window and, after a short delay, posts EventRangeFixed on the bus.
 */
package passenger.ui.mvp.presenter.impl;

import android.os.Handler;
import android.text.TextUtils;

import passenger.R;
import passenger.app.helper.HelperResource;
import passenger.app.helper.HelperTrip;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventRangeFixed;
import passenger.logic.model.ModelAddress;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterRangeCorrection;
import passenger.ui.mvp.view.ViewRangeCorrection;

public class PresenterRangeCorrectionImpl extends MvpPresenterBase<ViewRangeCorrection> implements PresenterRangeCorrection {

	private Integer minNumber;
	private Integer maxNumber;

	@Override
	public void onPause() {

	}

	@Override
	public void onCreate(ViewRangeCorrection view) {
		super.onCreate(view);
		ModelAddress address = HelperTrip.get().getTrip().address;
		getView().setInitialValues(address.street,
				String.format(HelperResource.get().getResources().getString(R.string.range_correction_description),address.streetNumber));



		// Street number holds a range such as "10-20"
		String[] splits = address.streetNumber.split("-");
		int firstLength = splits[0].trim().length();
		int secondLength = splits[1].trim().length();
		minNumber = Integer.valueOf(splits[0].trim());
		maxNumber = Integer.valueOf(splits[1].trim());


		// The pin length is the longer of the two bounds. For "8-120" this is 3.
		getView().setupPinView(firstLength>secondLength?firstLength:secondLength);
	}

	@Override
	public void validate(boolean completedCallback, String value) {
		// Values are ignored until the input is complete and not empty.
		if(completedCallback && !TextUtils.isEmpty(value)){
			int pinValue = Integer.valueOf(value);
			// Both bounds are inclusive. With range 10-20, entering 15 sets streetNumber to "15"
			// and route to street plus " 15". Entering 21 shows "invalid".
			if(pinValue>=minNumber && pinValue<=maxNumber){
				HelperTrip.get().getTrip().address.streetNumber = String.valueOf(pinValue);
				HelperTrip.get().getTrip().address.route = HelperTrip.get().getTrip().address.street+" "+ HelperTrip.get().getTrip().address.streetNumber;
				// The event is posted 500 ms later, after closeWindow has already run.
				new Handler().postDelayed(() -> BusLogic.get().post(new EventRangeFixed()),500);
				getView().closeWindow();
			}else{
				getView().showMessage("invalid");
			}
		}


	}
}
