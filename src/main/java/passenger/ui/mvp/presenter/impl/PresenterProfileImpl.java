/*
 * Shows the stored passenger profile and keeps it current. The passenger is read from preferences
 * on construction. onCreate subscribes to EventProfile on the bus: each event replaces the held
 * passenger and message, closes the edit window and sets a flag. A later updateView call redraws
 * the profile once and shows any message. Logout clears the stored passenger.
 */
package passenger.ui.mvp.presenter.impl;

import android.content.res.Resources;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventProfile;
import passenger.data.net.yaxiold.YaxiOld;
import passenger.logic.model.ModelPassenger;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterProfile;
import passenger.ui.mvp.view.ViewProfile;
import passenger.util.UtilRx;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class  PresenterProfileImpl extends MvpPresenterBase<ViewProfile> implements PresenterProfile {

    private int mLogoClickCounter = 0;
    private Subscription mSuccessEdit;
	private boolean shouldUpdate;
	private int message;
	private ModelPassenger currentPassenger;

	public PresenterProfileImpl(){
		currentPassenger =  HelperPreference.get().getObject("passenger", ModelPassenger.class);
	}

	/**
	 * Only records the new data. The profile is redrawn when updateView is next called, not here.
	 */
	final void onSuccessUpdate(EventProfile eventProfile){
		shouldUpdate=true;
		getView().closeEditWindow();
		currentPassenger = eventProfile.passenger;
		message = eventProfile.messageResource;
    }



    @Override
	public void onAttach() {
		super.onAttach();
	}

	@Override
	public void onDettach() {
		UtilRx.unsubscribe(mSuccessEdit);
		super.onDettach();
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onCreate(ViewProfile view) {
		super.onCreate(view);
		// The subscription is made in onCreate and released in onDettach, so events can still
		// arrive while the screen is paused.
		mSuccessEdit = BusLogic.get().observable(EventProfile.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(event -> onSuccessUpdate(event));
		setupProfileData();

		// A sandbox indicator is shown when the old API base URL contains "sandbox".
		if(YaxiOld.BASE_URL.contains("sandbox"))
			getView().showSandbox();
	}

	private void setupProfileData(){
		Resources resources = HelperResource.get().getResources();
		// Placeholder texts are shown when no passenger is stored
		getView().setupProfile(currentPassenger==null? resources.getString(R.string.login_signup_title):currentPassenger.name
				, currentPassenger==null?resources.getString(R.string.phone_number): currentPassenger.telephone
				, currentPassenger==null?resources.getString(R.string.email): currentPassenger.email
                , (currentPassenger==null)? "s" :currentPassenger.imageUrl);
	}

	@Override
	public void onHiddenPreferencesClick() {
		HelperGoogleAnalytics.get().event(HelperGoogleAnalytics.Event.CLICK_ONBOARD_HIDDEN);
		// The first 10 clicks only increase the counter. The 11th click and every later click open
		// the hidden preferences, because the counter stays at 10.
		if(mLogoClickCounter<10) {
			mLogoClickCounter++;
		}else {
			getView().displayHiddenPreferences();
		}
	}

	@Override
	public void updateView() {
		// The flag is cleared first, so each profile event causes at most one redraw. A message of
		// 0 means there is nothing to show.
		if(shouldUpdate){
			shouldUpdate=false;
			setupProfileData();
			if(message!=0)
				getView().showError(HelperError.get().map(message));

		}
	}

	@Override
	public void logout() {
	    // Only the stored passenger is cleared; the passenger held in this presenter is not reset.
	    HelperPreference.get().save("passenger",null);
		getView().showMainView();
	}


}
