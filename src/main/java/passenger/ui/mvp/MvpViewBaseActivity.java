package passenger.ui.mvp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import passenger.R;
import passenger.RegistrationIntentService;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.logic.model.ModelMessage;
import passenger.ui.mvp.view.impl.ViewMissingGmsImpl;
import passenger.ui.mvp.view.impl.ViewSocialSignUpImpl;

/**
 * A view implements a specific presenter.<br/><br/>
 * Involves a LOT of boilerplate code to enable the wiring of views and presenters, it delegates most of the business logic to the corresponding
 * presenter, enabling configuration changes.<br/><br/>
 * Abstract class, do not instantiate directly, use it as a draft, kinda wrapper.
 * @param <PresenterType>
 */
public abstract class MvpViewBaseActivity<PresenterType extends MvpPresenter> extends AppCompatActivity implements MvpView<PresenterType> {

    /**
     * The Presenter to bound to
     */
    protected PresenterType mPresenter;
    /**
     * Snapshot taken once in onCreate; it is not refreshed if permissions change later, so call
     * hasLocationPermission() for the current state.
     */
    protected boolean hasLocationPermission;
    private MaterialDialog            dialog;

    /**
     * Sends the user to the missing Google Play Services screen, or sets up the presenter and the layout
     *
     * @param savedInstanceState data state
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // onCreate is final. Subclasses plug in through getPresenterInstance, getLayoutResourceId
        // and onPostCreate.
        super.onCreate(savedInstanceState);

        // Any result other than SUCCESS sends the user away before a presenter or layout is set
        // up; the missing Play services screen itself stays, so that it shows.
        if (!(this instanceof ViewMissingGmsImpl) && !isGooglePlayServicesAvailable()) {
            Intent intent = new Intent(this, ViewMissingGmsImpl.class);
            // NEW_TASK plus CLEAR_TASK empties the back stack, so back cannot return to this
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {

            hasLocationPermission = hasLocationPermission();

            HelperGoogleAnalytics.Screen screen = getAnalyticsScreen();

            // Screens returning DO_NOT_TRACK are never reported.
            if (screen != HelperGoogleAnalytics.Screen.DO_NOT_TRACK) {
                HelperGoogleAnalytics.get().screen(screen);
            }

            // simple way of retaining the presenter in case of orientation or other config. changes
            mPresenter = (PresenterType) getLastCustomNonConfigurationInstance();

            if (mPresenter == null) {
                mPresenter = getPresenterInstance();
            }

            // Runs before setContentView so any Facebook views in the layout inflate after the SDK
            // is ready.
            FacebookSdk.sdkInitialize(getApplicationContext());

            setContentView(getLayoutResourceId());

            // Must follow setContentView, since binding looks up views in the inflated layout.
            ButterKnife.bind(this);

            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);


        }

    }

    /**
     * Calls the presenter's onCreate() with this view. Override if you want
     *
     * @param savedInstanceState data state
     */
    @CallSuper
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the layout and bound views exist when the presenter first sees
        // the view.
        mPresenter.onCreate(this);
    }

    /**
     * Enabling object references outside configuration changes for using the MvpPresenter instances
     *
     * @return enables for the presenter to be used outside config changes
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The same presenter object is handed to the next instance after a configuration change.
        return mPresenter;
    }

    /**
     * Calls the presenter's onAttach()
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onAttach();
    }

    /**
     * Calls the presenter's onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    /**
     * Calls the presenter's onDettach()
     */
    @Override
    protected void onDestroy() {
        // mPresenter stays null when onCreate redirected to the missing Google Play Services
        // screen.
        if (mPresenter != null) {
            mPresenter.onDettach();
        }
        // A loading dialog still up goes with its window.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Finishes the activity when the back button is pressed
     *
     * @param item MenuItem selected
     * @return true if the menuItem was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        switch (item.getItemId()) {

            // The toolbar up arrow closes this activity rather than navigating to a parent.
            case android.R.id.home:
                handled           = true;
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;

    }

    private boolean isGooglePlayServicesAvailable() {

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();

        int result = api.isGooglePlayServicesAvailable(this);

        return result == ConnectionResult.SUCCESS;

    }

    /**
     * Handles the show error behavior
     *
     * @param error ModelMessage
     */
    public void showError(ModelMessage error) {
        // Application context keeps the toast from holding a reference to this activity.
        Toast.makeText(getApplicationContext(), error.body, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {

        // Only one loading dialog is kept. A previous one is dismissed before it is replaced.
        dismissLoadingDialog();
        // Not cancelable and indeterminate, so the caller must call dismissLoadingDialog.
        dialog = new MaterialDialog.Builder(this)
                .title(R.string.loading_title)
                .content(R.string.conectando_con_yaxi)
                .cancelable(false)
                .progress(true, 0)
                .show();

    }

    public void dismissLoadingDialog() {
        // Skipped while finishing. The reference is not cleared, so repeated calls are harmless.
        if (dialog != null && !isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sets up the back button in a toolbar
     *
     * @param toolbar the toolbar view
     */
    private void setupToolbar(Toolbar toolbar) {

        // getSupportActionBar is non-null only after setSupportActionBar, hence this order.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Setups the toolbar plus a title
     *
     * @param toolbar the toolbar view
     * @param name    String resource Id
     */
    public void setupToolbar(Toolbar toolbar,int name) {

        setupToolbar(toolbar);
        getSupportActionBar().setTitle(name);

    }

    public void setupToolbar(Toolbar toolbar,String name) {

        setupToolbar(toolbar);
        getSupportActionBar().setTitle(name);

    }

    public void showLogin() {
        startActivity(new Intent(getApplicationContext(), ViewSocialSignUpImpl.class));
    }

    /**
     * @return true if both fine and coarse location permissions are granted
     */
    public boolean hasLocationPermission() {
        // Returns false if either fine or coarse location is denied.
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED);
    }

}
