/*
 * Lets the passenger edit name, email, phone and profile picture, keeping the stored passenger in
 * preferences and telling other screens through EventProfile posts on the bus. Name and email
 * edits are checked, held in pending fields and sent with the update action. A phone number
 * verified through Digits triggers the same action with the new number. Only after the server
 * reports success are the pending values copied into the passenger and saved. Picture changes skip
 * the server action and are applied and saved locally at once.
 */
package passenger.ui.mvp.presenter.impl;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsSession;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import passenger.R;
import passenger.app.helper.HelperError;
import passenger.app.helper.HelperNotification;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.bus.logic.BusLogic;
import passenger.bus.logic.event.EventProfile;
import passenger.logic.action.impl.ActionUpdateProfileImpl;
import passenger.logic.model.ModelBottomSheetStandard;
import passenger.logic.model.ModelPassenger;
import passenger.ui.mvp.MvpPresenterBase;
import passenger.ui.mvp.presenter.PresenterEditProfile;
import passenger.ui.mvp.view.ViewEditProfile;
import passenger.util.UtilRx;
import passenger.util.UtilValidation;
import passenger.util.log.Logger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implementation of all logic needed for editing the passenger profile
 */
public class PresenterEditProfileImpl extends MvpPresenterBase<ViewEditProfile> implements PresenterEditProfile {

    private ModelPassenger passenger;
    /**
     * Pending values, seeded from the stored passenger in onCreate and replaced by
     * changePassengerData; they reach the passenger only in onSuccessUpdateProfile.
     */
    private String emailTmp;
    private String nameTemp;
    /**
     * Set only by onSuccessDigits and cleared by changePassengerData; when it is not empty, a
     * successful update also stores it as the telephone.
     */
    private String phoneTmp;

    private Subscription subscriptionUpdateProfile;


    public PresenterEditProfileImpl() {
        // Null when no passenger is stored. onCreate, onPhotoClick and updateProfileTask check for
        // that.
        passenger = HelperPreference.get().getObject("passenger", ModelPassenger.class);
        //Start without any previous phone verification session
        Digits.getSessionManager().clearActiveSession();
    }

    @Override
    public void onCreate(ViewEditProfile view) {
        super.onCreate(view);
        Resources r = HelperResource.get().getResources();
        // Without a stored passenger the view gets resource strings and a fixed image value as
        // placeholders.
        getView().setupProfile(passenger == null ? r.getString(R.string.login_signup_title) : passenger.name,
                passenger == null ? r.getString(R.string.phone_number) : passenger.telephone,
                passenger == null ? r.getString(R.string.email) : passenger.email,
                passenger == null ? "s" : passenger.imageUrl);

        if (passenger != null) {
            emailTmp = passenger.email;
            nameTemp = passenger.name;
        }
    }

    @Override
    public void changePassengerData(String name, String email) {
        // An empty name or email, and then an invalid email, each show an error and stop before
        // any loading dialog or request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email)) {
            getView().showError(HelperError.get().map(R.string.profile_data_empty));
            return;
        }
        if (!UtilValidation.isValidEmail(email)) {
            getView().showError(HelperError.get().map(R.string.error_email_unavailable));
            return;
        }
        getView().showLoadingDialog();
        emailTmp = email;
        nameTemp = name;
        // Clears any phone from an earlier verification, so this update sends no phone and posts
        // the profile message rather than the phone message.
        phoneTmp = null;
        updateProfileTask(null);
    }

    private void updateProfileTask(String phone) {
        // Without a stored passenger there is no profile to update.
        if (passenger == null) {
            getView().dismissLoadingDialog();
            getView().showError(HelperError.get().map(R.string.error_generic));
            return;
        }
        // Runs the update off the main thread and delivers its boolean result or its error on the
        // main thread; name and email edits send a null phone.
        subscriptionUpdateProfile = new ActionUpdateProfileImpl()
                .withParams(passenger.passengerId, nameTemp, emailTmp, phone)
                .observable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSuccessUpdateProfile(result), error -> onErrorUpdateProfile(error));
    }


    @Override
    public void onSuccessDigits(DigitsSession session, String phoneNumber) {
        // Drops any running update so that only the one carrying the verified number reports back;
        // name and email are the current pending values.
        UtilRx.unsubscribe(subscriptionUpdateProfile);
        phoneTmp = phoneNumber;
        updateProfileTask(phoneNumber);
    }

    @Override
    public void onPhotoClick() {
        if (passenger != null) {
            ArrayList<ModelBottomSheetStandard> menu = new ArrayList<>();
            String[] titles = HelperResource.get().getResources().getStringArray(R.array.array_profile_bottom_sheet_text);
            TypedArray icons = HelperResource.get().getResources().obtainTypedArray(R.array.array_profile_bottom_sheet_drawable);
            // Titles and icons pair up by index, and an index with no icon gets resource id 0; the
            // typed array is recycled once the menu is built.
            for (int i = 0; i < titles.length; i++) {
                ModelBottomSheetStandard item = new ModelBottomSheetStandard();
                item.drawableResource = icons.getResourceId(i, 0);
                item.textResource = titles[i];
                menu.add(item);
            }
            icons.recycle();
            getView().showBottomSheetDialog(menu);
        }
    }

    @Override
    public void onSuccessEdit() {
        // Posts the passenger as it stands now, with the profile success message.
        BusLogic.get().post(new EventProfile(passenger, R.string.successfull_profile_update));
    }

    @Override
    public void getPhotoIdFromJson(JSONObject response) {
        try {
            String photoId = response.getString("id");
            // Builds the picture URL from the "id" field of the response, then shows, saves and
            // posts it; a missing "id" throws JSONException and falls through to the log and the
            // generic error.
            passenger.imageUrl = String.format("https://graph.facebook.com/v2.0/%s/picture?width=720&height=720", photoId);
            getView().setupProfilePicture(passenger.imageUrl);
            savePassengerData();
            BusLogic.get().post(new EventProfile(passenger, 0));
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.d("Error response facebook " + (response == null ? "nulo" : response.toString()));
        getView().showError(HelperError.get().map(R.string.error_generic));
    }

    @Override
    public void setProfilePicture(String imageUrl) {
        passenger.imageUrl = imageUrl;
        getView().setupProfilePicture(imageUrl);
        savePassengerData();
        BusLogic.get().post(new EventProfile(passenger, 0));
    }

    @Override
    public void setTwitterProfile(String imageUrl) {
        // Removes "_normal" from the file name, so "a_normal.png" becomes "a.png", then applies it
        // like any other picture.
        if (imageUrl.contains("_normal."))
            imageUrl = imageUrl.replace("_normal.", ".");
        setProfilePicture(imageUrl);
    }

    final void onSuccessUpdateProfile(Boolean success) {
        getView().dismissLoadingDialog();
        // A false result only shows an error, and the pending values stay unapplied.
        if (!success) {
            getView().showError(HelperError.get().map(R.string.error_generic));
            return;
        }
        passenger.name = nameTemp;
        passenger.email = emailTmp;
        // The message id tells listeners whether the phone changed or only name and email did.
        if (!TextUtils.isEmpty(phoneTmp)) {
            passenger.telephone = phoneTmp;
            BusLogic.get().post(new EventProfile(passenger, R.string.successfull_phone_update));
        } else
            BusLogic.get().post(new EventProfile(passenger, R.string.successfull_profile_update));
        savePassengerData();
    }

    @Override
    public void onDettach() {
        super.onDettach();
        UtilRx.unsubscribe(subscriptionUpdateProfile);
    }

    @Override
    public void onPause() {
    }


    private void savePassengerData() {
        // Hands the passenger to the notification helper and stores it under "passenger", the key
        // the constructor reads.
        HelperNotification.get().setPassenger(passenger);
        HelperPreference.get().saveObject("passenger", passenger);
    }

    final void onErrorUpdateProfile(Throwable error) {
        getView().dismissLoadingDialog();
        getView().showError(HelperError.get().map(error));
    }


}
