/*
 * Shows a screen telling the user that Google Play services are needed, with one button whose taps
 * go to the presenter. When the presenter calls back through displayInstallGms, the activity opens
 * the services listing in the store and closes itself. onPostCreate sets the toolbar, title and
 * message text. The click listener is attached in onResume and removed in onPause, so taps reach
 * the presenter only while the screen is in the foreground.
 */
package passenger.ui.mvp.view.impl;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import passenger.R;
import passenger.app.helper.HelperGoogleAnalytics;
import passenger.ui.mvp.MvpViewBaseActivity;
import passenger.ui.mvp.presenter.PresenterMissingGms;
import passenger.ui.mvp.presenter.impl.PresenterMissingGmsImpl;
import passenger.ui.mvp.view.ViewMissingGms;

public class ViewMissingGmsImpl extends MvpViewBaseActivity<PresenterMissingGms> implements ViewMissingGms {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.missing_gms_text)
    TextView mMessage;
    @Bind(R.id.missing_gms_button)
    Button mButton;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_missing_gms;
    }

    @Override
    public PresenterMissingGms getPresenterInstance() {
        return new PresenterMissingGmsImpl();
    }

    @Override
    public HelperGoogleAnalytics.Screen getAnalyticsScreen() {
        return HelperGoogleAnalytics.Screen.SCREEN_MISSING_GMS;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.missing_gms_title);
        // The app name and the message are two separate resources joined at runtime, with a single
        // space between them.
        mMessage.setText(getString(R.string.app_name) + " " + getString(R.string.missing_gms_message));
        // A null transformation method stops the button from transforming its label, such as the
        // all-caps styling buttons often get by default.
        mButton.setTransformationMethod(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mButton.setOnClickListener(v -> mPresenter.onInstallGmsClick());
    }

    @Override
    protected void onPause() {
        // Clearing the listener before calling super means a tap cannot reach the presenter once
        // pausing has begun.
        mButton.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void displayInstallGms() {
        try {
            // Tries the store app's market scheme first; if no installed activity can handle it,
            // the catch falls back to the web page for the same listing.
            startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("market://details?id=com.google.android.gms")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
        }
        // Closes this screen after handing off to the store, whichever of the two intents was
        // started.
        finish();
    }
}
