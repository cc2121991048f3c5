/*
 * Shows a hidden settings screen that first asks for a password, and skips the prompt on later
 * openings once an authorized flag is stored. Picking a server saves the chosen base URL and
 * reinitialises the application's API client. The two logging toggles save their state,
 * reinitialise logging and start or stop the logcat window service. The other entries only show
 * build and device facts as summaries, and all thirteen are enabled together one second after
 * setup.
 */
package passenger.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.Toast;

import passenger.R;
import passenger.app.PassengerApplication;
import passenger.app.helper.HelperPreference;
import passenger.app.helper.HelperResource;
import passenger.app.service.ServiceLogcatWindow;
import passenger.data.net.yaxiold.NetClient;

public class ActivityPreferences extends PreferenceActivity {

	private static final HelperPreference mPrefHelper = HelperPreference.get();
	/**
	 * Indices 0 to 12 are each filled in onCreate, so a new entry needs a larger size, and any
	 * slot left null would make the delayed enabling loop throw.
	 */
	private final Preference[] PREFS = new Preference[13];
	/**
	 * Server URL read during setup; the server dialog compares the new choice against it to pick
	 * the activity result.
	 */
	private String currentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the stored flag, only the password dialog is shown and no preference layout is
		// loaded until the password is accepted.
		if (!mPrefHelper.getBoolean("hidden_pref_authorized", false)) {
			AlertDialog dialog = createPreferencesPasswordDialog();
			dialog.show();
		} else {
			// Must be set before the layout is inflated so the preferences read and write that
			// named file.
			getPreferenceManager().setSharedPreferencesName("resolveai_preferences");
			addPreferencesFromResource(R.xml.hidden_preferences);


			/** Server selection preference */
			PREFS[0] = findPreference("hidden_pref_server");
			PREFS[0].setOnPreferenceClickListener((Preference preference) -> {
				createChangeServerDialog().show();
				return false;
			});

			/** Server dialog */
			currentUrl = mPrefHelper.getString("pref_server_name", "https://api.passenger.example/");

			/** Switch preference */
			PREFS[1] = findPreference("hidden_pref_logging");
			// The value is saved before initLogging and setupLoggingWindow run, because both read
			// the stored flags rather than the widget.
			PREFS[1].setOnPreferenceClickListener((Preference preference) -> {
				CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
				mPrefHelper.save("hidden_pref_logging", checkBoxPreference.isChecked());
				((PassengerApplication) this.getApplication()).initLogging();
				setupLoggingWindow();
				return false;
			});

			/** Switch preference */
			PREFS[2] = findPreference("hidden_pref_show_logging_window");
			PREFS[2].setOnPreferenceClickListener((Preference preference) -> {
				SwitchPreference switchPreference = (SwitchPreference) preference;
				mPrefHelper.save("hidden_pref_show_logging_window", switchPreference.isChecked());
				((PassengerApplication) this.getApplication()).initLogging();
				setupLoggingWindow();
				return false;
			});

			/** Build information preferences */
			PREFS[3] = findPreference("hidden_build_version_name");
			PREFS[3].setSummary("5.0.32");

			PREFS[4] = findPreference("hidden_build_version_code");
			PREFS[4].setSummary(NetClient.APP_VER_CODE);

			PREFS[5] = findPreference("hidden_build_package");
			PREFS[5].setSummary("com.example.rider");

			PREFS[6] = findPreference("hidden_build_signature");
			PREFS[6].setSummary("Production");

			PREFS[7] = findPreference("hidden_build_date");
			PREFS[7].setSummary("2016-05-24 23:55 UTC");

			DisplayMetrics metrics = getResources().getDisplayMetrics();

			/** Device information preferences */
			PREFS[8] = findPreference("hidden_device_make");
			PREFS[8].setSummary(Build.MANUFACTURER);

			PREFS[9] = findPreference("hidden_device_model");
			PREFS[9].setSummary(Build.MODEL);

			PREFS[10] = findPreference("hidden_device_resolution");
			PREFS[10].setSummary(metrics.heightPixels + "x" + metrics.widthPixels);

			PREFS[11] = findPreference("hidden_device_density");
			PREFS[11].setSummary(metrics.densityDpi +"dpi (" + HelperResource.get().getDensityString() + ")");

			PREFS[12] = findPreference("hidden_device_android_release");
			PREFS[12].setSummary(Build.VERSION.RELEASE + " - Android API Level " + Build.VERSION.SDK_INT);

			Handler handler = new Handler();
			// Posted to a Handler made on the main thread, so the enabling loop runs on the UI
			// thread about 1000 ms later.
			handler.postDelayed(() -> {
				for (Preference preference : PREFS) {
					preference.setEnabled(true);
				}
			}, 1000);
		}
	}


	/**
	 * Starts the logcat window service when both logging and the window are enabled, stops it otherwise.
	 */
	private void setupLoggingWindow() {
		// The service runs only when both flags are true, so turning either one off stops it.
		if (mPrefHelper.getBoolean("hidden_pref_show_logging_window", false) &&
				mPrefHelper.getBoolean("hidden_pref_logging", false)) {
			startService(new Intent(getApplicationContext(), ServiceLogcatWindow.class));
		} else {
			stopService(new Intent(getApplicationContext(), ServiceLogcatWindow.class));
		}
	}


	private AlertDialog createChangeServerDialog() {
		final String sandboxUrl = "https://sandbox.passenger.example/";
		final String prodUrl = "https://api.passenger.example/";

		DialogInterface.OnClickListener listener = (dialog, which) -> {
			// Item 0 is "Production", matching the order of items below; any other index selects
			// the sandbox URL.
			boolean prod = which == 0;
			String server = prod ? prodUrl: sandboxUrl;
			// Choosing the URL that was active when the screen opened reports RESULT_CANCELED, and
			// any change reports RESULT_OK.
			setResult(currentUrl.equals(server) ? RESULT_CANCELED : RESULT_OK);
			mPrefHelper.save("pref_server_name", server);
			PassengerApplication.INSTANCE.initApi(server);
			dialog.dismiss();
		};

		// An empty stored value or the production URL preselects Production (0), and any other
		// stored value preselects Sandbox (1).
		int selected = 0;
		String current = mPrefHelper.getString("pref_server_name");
		if (!TextUtils.isEmpty(current) && !current.equals(prodUrl)) {
			selected = 1;
		}

		final CharSequence[] items = {"Production","Sandbox"};
		return new AlertDialog.Builder(this)
				.setTitle(R.string.server_title)
				.setCancelable(false)
				.setNegativeButton(R.string.dialog_button_cancel, ((dialog, which) -> dialog.dismiss()))
				.setSingleChoiceItems(items, selected, listener).create();
	}


	private AlertDialog createPreferencesPasswordDialog() {

		final EditText password = new EditText(this);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		DialogInterface.OnClickListener listener = (dialog, which) -> {
			String passwordIn = password.getText().toString();
			// A match stores the flag and reruns onCreate, which now takes the authorized branch;
			// a mismatch shows a toast and closes the activity.
			if ("YOUR_HIDDEN_PREFERENCES_PASSWORD".equals(passwordIn)) {
				mPrefHelper.save("hidden_pref_authorized", true);
				onCreate(null);
			} else {
				Toast.makeText(ActivityPreferences.this, R.string.password_wrong, Toast.LENGTH_SHORT).show();
				this.finish();
			}
			dialog.dismiss();
		};

		// The dialog can't be cancelled and has only an OK button, so it closes only when the
		// entered password is submitted.
		return new AlertDialog.Builder(this)
				.setTitle(R.string.password_title)
				.setView(password)
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_button_ok, listener).create();
	}
}
