/*
 * Activity that shows the passenger's name, phone, email and photo over a background image, driven
 * by the PresenterProfileImpl returned from getPresenterInstance. The presenter pushes data in
 * through setupProfile and setupProfilePicture, and the view passes user actions back to
 * mPresenter. Editing happens in a ViewEditProfileImpl fragment added on the fragment back stack.
 * Every change to that stack asks the presenter to updateView, and the back key pops the stack
 * before it leaves the activity. The hidden preferences screen is opened for a result, and a
 * RESULT_OK from it logs the user out.
 */
package passenger.ui.mvp.view.impl;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.squareup.picasso.Picasso;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.ActivityPreferences;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterProfile;
import passenger.ui.mvp.presenter.impl.PresenterProfileImpl;
import passenger.ui.mvp.view.ViewProfile;
import passenger.ui.view.CircleTransform;
import passenger.util.UtilImage;

public class ViewProfileImpl extends MvpViewBaseActivity<PresenterProfile>
        implements ViewProfile {
    /**
     * Identifies results from ActivityPreferences. onActivityResult treats every other request
     * code as belonging to the edit fragment.
     */
    private static final int REQUEST_CODE_PREFERENCES = 1;

    @Bind(R.id.profile_name)
    TextView mName;
    @Bind(R.id.profile_phone)
    TextView mPhone;
    @Bind(R.id.profile_email)
    TextView mEmail;
    @Bind(R.id.profile_picture)
    ImageView mPhoto;
    @Bind(R.id.profile_hidden_preferences)
    View mHiddenPref;
    @Bind(R.id.profile_sandbox)
    View mSandbox;

    @Bind(R.id.profile_background)
    ImageView mBackground;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_profile;
    }

    @Override
    public PresenterProfile getPresenterInstance() {
        return new PresenterProfileImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_PROFILE;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toolbar is installed as the action bar before getSupportActionBar is used for the up
        // arrow and the title.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.profile_title);

        mHiddenPref.setOnClickListener(view -> mPresenter.onHiddenPreferencesClick());

        // Fires when the edit fragment is added or popped, so the presenter refreshes the
        // displayed profile after editing closes.
        getFragmentManager().addOnBackStackChangedListener(() -> mPresenter.updateView());


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PREFERENCES:
                if (resultCode == RESULT_OK) {
                    mPresenter.logout();
                }
                break;
            default:
                // Results for other request codes are forwarded to the edit fragment, found by the
                // same class-name tag that displayEditScreen uses. If that fragment is not
                // showing, the result is dropped.
                Fragment fragment = getFragmentManager().findFragmentByTag(ViewEditProfileImpl.class.getName());
                if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    //region State Methods
    @Override
    public void setupProfile(String name, String phone, String email, String photoUri) {
        // Sets the text fields first, then the photo and background.
        setupProfileData(name, phone, email);
        setupProfilePicture(photoUri);
    }

    @Override
    public void setupProfilePicture(String photoUri) {
        // null is always passed here, so the background is reset to the default blur image
        // whatever the photo is.
        blurBackground(null);
        // A null or empty uri shows the placeholder drawable. Otherwise Picasso loads the uri into
        // mPhoto, cropped by CircleTransform.
        if (TextUtils.isEmpty(photoUri)) {
            mPhoto.setImageResource(R.drawable.profileplaceholder);
        } else {
            Picasso.with(getApplicationContext()).load(photoUri).transform(new CircleTransform()).into(mPhoto);
        }
    }

    @Override
    public void closeEditWindow() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void showMainView() {
        // CLEAR_TASK combined with NEW_TASK empties the current task, so the launcher becomes the
        // only activity left. finish also closes this activity.
        startActivity(new Intent(getApplicationContext(), ViewLauncherImpl.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
    //endregion

    private void blurBackground(Bitmap image) {
        // A non-null bitmap is blurred through UtilImage.blur. null falls back to the bundled
        // default blur drawable.
        if (image != null) {
            mBackground.setImageBitmap(UtilImage.blur(getApplicationContext(), image));
        } else {
            mBackground.setImageResource(R.drawable.blur_default);
        }
    }

    private void setupProfileData(String name, String phone, String email) {
        mName.setText(name);
        mPhone.setText(phone);
        mEmail.setText(email);
    }

    //region View Implementation
    @Override
    public void setupProfile(String name, String phone, String email) {
        // Updates only the text fields, leaving the photo and background as they were.
        setupProfileData(name, phone, email);
    }

    @Override
    public void displayHiddenPreferences() {
        startActivityForResult(new Intent(this, ActivityPreferences.class), REQUEST_CODE_PREFERENCES);
    }

    @Override
    public void showSandbox() {
        // Nothing in this class hides the sandbox view again once it has been shown.
        mSandbox.setVisibility(View.VISIBLE);
    }
    //endregion

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item is consumed here. Every other item, including the up arrow, is handed to
        // the superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_edit:
                displayEditScreen();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void displayEditScreen() {
        // The edit fragment is added over the whole content area instead of replacing it, tagged
        // with its class name for lookup in onActivityResult. Its back-stack entry lets back or
        // closeEditWindow remove it.
        getFragmentManager().beginTransaction()
                .add(android.R.id.content, new ViewEditProfileImpl(), ViewEditProfileImpl.class.getName())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // An open edit fragment is popped first. Only with an empty back stack does back run the
        // normal activity handling.
        if (getFragmentManager().getBackStackEntryCount() > 0) getFragmentManager().popBackStack();
        else super.onBackPressed();
    }

}
