/*
 * Preference screen for the passcode lock and Touch ID options. onCreate reads two
 * SharedPreferences files into pinRequired, passcodeLock and touchIdEnabled, and
 * refreshPreferenceState turns those fields into checkbox states and visible rows. Changes never
 * flip the boxes directly. Instead they launch passcode screens or dialogs, and onActivityResult
 * writes the outcome back before refreshing. Request codes link the steps: 200 sets a passcode,
 * 300 changes it, 400 turns it off and 500 returns from system settings.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.EngageResourceIdsSecondary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomPreference;
import com.ms.engage.widget.CustomPreferenceSecurity;

import java.lang.ref.WeakReference;

public class PasscodeSettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	public static final String TAG = PasscodeSettingsFragment.class.getSimpleName();

	/**
	 * Keys of preferences in the XML resource loaded by onCreate. KEY_SET_PASSCODE_CATEGORY and
	 * KEY_TOUCH_ID name categories; the others name single rows.
	 */
	public static final String KEY_SET_PASSCODE = "set_passcode";
	public static final String KEY_SET_TOUCH_ID = "set_touch_id";
	public static final String KEY_CHANGE_PASSCODE = "change_passcode";
	public static final String KEY_SET_PASSCODE_CATEGORY = "set_passcode_category";
	public static final String KEY_TOUCH_ID = "touch_id";
	public static final String KEY_PIN_HINT = "pin_hint";
	/**
	 * Weak reference to the latest created instance. It is read only to register this fragment as
	 * a listener in onCreate.
	 */
	private static WeakReference<PasscodeSettingsFragment> instanceRef = null;
	/**
	 * PIN preferences file. Its pin_required flag makes the passcode checkbox read-only while a
	 * lock is set.
	 */
	SharedPreferences pinPrefs;
	boolean pinRequired;

	SharedPreferences prefs;

	/**
	 * Host activity, filled lazily by getHostActivity. onCreate calls getHostActivity before any
	 * direct read of this field.
	 */
	TouchIDPreferences activity;

	/**
	 * Mirrors isTouchIDSet. onCreate forces it to false when fingerprint auth is unavailable,
	 * without changing the stored value.
	 */
	private boolean touchIdEnabled;

	/**
	 * Mirrors passcode_lock. Together with pinRequired, it picks one of the three states in
	 * refreshPreferenceState.
	 */
	private boolean passcodeLock;

	private CheckBoxPreference passcodePref;

	private CheckBoxPreference touchIdPref;

	private CustomPreference changePasscodePref;
	
	private CustomPreferenceSecurity pinHintPref;

	private PreferenceCategory passcodeCategory;

	private PreferenceScreen preferenceScreen;

	private PreferenceCategory touchIdCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(EngageResourceIdsSecondary.passcode_preferences);
		instanceRef = new WeakReference<>(this);
		// getHostActivity also caches the activity field, so the fingerprint check below already
		// has a non-null context.
		pinPrefs = getHostActivity().getSharedPreferences(PrefKeys.PIN_PREFS_NAME, Context.MODE_PRIVATE);
		pinRequired = pinPrefs.getBoolean("pin_required", false);

		prefs = getHostActivity().getSharedPreferences(PrefKeys.PASSCODE_PREFS_NAME, Context.MODE_PRIVATE);
		touchIdEnabled = prefs.getBoolean("isTouchIDSet", false);
		passcodeLock = prefs.getBoolean("passcode_lock", false);

		passcodePref = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_SET_PASSCODE);
		// instanceRef.get() returns the instance just stored, so the fragment listens to its own
		// preference changes and clicks.
		passcodePref.setOnPreferenceChangeListener(instanceRef.get());

		touchIdPref = (CheckBoxPreference) getPreferenceScreen().findPreference(KEY_SET_TOUCH_ID);
		touchIdPref.setOnPreferenceChangeListener(instanceRef.get());
		// Only the in-memory flag is cleared, so the box shows off while isTouchIDSet keeps its
		// stored value.
		if (!Utility.isFingerprintAuthAvailable(activity)) {
			touchIdEnabled = false;
		}

		changePasscodePref = (CustomPreference) getPreferenceScreen().findPreference(KEY_CHANGE_PASSCODE);
		changePasscodePref.setOnPreferenceClickListener(instanceRef.get());

		pinHintPref = (CustomPreferenceSecurity) getPreferenceScreen().findPreference(KEY_PIN_HINT);
		pinHintPref.hideTitle();
		// Both summaries are format strings filled with the app name.
		pinHintPref.setSummary(String.format(getString(StringIds.pin_hint_summary), getString(StringIds.app_name)));

		touchIdPref.setSummary(String.format(getString(StringIds.touch_id_summary), getString(StringIds.app_name)));

		passcodeCategory = (PreferenceCategory) getPreferenceScreen().findPreference(KEY_SET_PASSCODE_CATEGORY);
		preferenceScreen = getPreferenceScreen();
		touchIdCategory = (PreferenceCategory) getPreferenceScreen().findPreference(KEY_TOUCH_ID);

		activity = getHostActivity();
		refreshPreferenceState();
	}

	/**
	 * Applies the flags in one of three states. With pinRequired and passcodeLock, the passcode
	 * box is checked and disabled. Without passcodeLock, it is unchecked and the change-passcode
	 * row is removed. With passcodeLock alone, it is checked and enabled, and the row is added
	 * back. In each state, the Touch ID box mirrors touchIdEnabled when EngageApp.lastAppType is
	 * 1; otherwise the Touch ID category is removed. Example: pinRequired true and passcodeLock
	 * false take the second state, since the first needs both.
	 */
	private void refreshPreferenceState() {
		if (pinRequired && passcodeLock) {
			passcodePref.setChecked(true);
			passcodePref.setEnabled(false);
			changePasscodePref.showIcon();

			if (EngageApp.lastAppType == 1) {
				touchIdPref.setChecked(touchIdEnabled);
			} else
				preferenceScreen.removePreference(touchIdCategory);
		} else if (!passcodeLock) {
			passcodePref.setChecked(false);
			passcodeCategory.removePreference(changePasscodePref);

			if (EngageApp.lastAppType == 1) {
				touchIdPref.setChecked(touchIdEnabled);
			} else
				preferenceScreen.removePreference(touchIdCategory);
		} else {
			passcodePref.setChecked(true);
			passcodePref.setEnabled(true);
			passcodeCategory.addPreference(changePasscodePref);
			changePasscodePref.showIcon();

			if (EngageApp.lastAppType == 1) {
				touchIdPref.setChecked(touchIdEnabled);
			} else
				preferenceScreen.removePreference(touchIdCategory);
		}
	}

	/**
	 * The first call casts getActivity(), so the host must be a TouchIDPreferences or a
	 * ClassCastException is thrown. Later calls return the cached field.
	 */
	public TouchIDPreferences getHostActivity() {
		if (activity == null)
			activity = (TouchIDPreferences) getActivity();
		return activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
		return inflater.inflate(ResourceIds.passcode_settings, group, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.compareTo(passcodePref) == 0) {
			// Checking the box starts SetPasscodeScreen as request 200. Unchecking starts
			// PasscodeScreen with the Turn_Off_Pin action as request 400. onActivityResult applies
			// either outcome.
			if ((Boolean) newValue == true) {

				Intent intent = new Intent(getHostActivity(), SetPasscodeScreen.class);
				getHostActivity().navigatingAway = true;
				intent.putExtra("extraInfo", 1);
				startActivityForResult(intent, 200);
			} else {
				getHostActivity().navigatingAway = true;
				Intent intent = new Intent(getHostActivity(), PasscodeScreen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setAction("Turn_Off_Pin");
				startActivityForResult(intent, 400);
			}
		} else if (preference.compareTo(touchIdPref) == 0) {
			// Turning Touch ID off is stored only while a passcode lock exists. With no lock, the
			// stored value is left alone and the refresh below redraws the box from
			// touchIdEnabled.
			if ((Boolean) newValue == false) {

				if (pinRequired && passcodeLock) {
					touchIdEnabled = false;
					SharedPreferences.Editor localEditor = prefs.edit();
					localEditor.putBoolean("isTouchIDSet", false);
					localEditor.commit();
					Toast.makeText(activity, getString(StringIds.touch_id_disabled_message), Toast.LENGTH_SHORT).show();
				} else if (passcodeLock) {
					touchIdEnabled = false;
					SharedPreferences.Editor localEditor = prefs.edit();
					localEditor.putBoolean("isTouchIDSet", false);
					localEditor.commit();
					Toast.makeText(activity, getString(StringIds.touch_id_disabled_message), Toast.LENGTH_SHORT).show();
				}
				refreshPreferenceState();
			} else {

				// With a lock, Touch ID is saved as on when fingerprint auth is available.
				// Otherwise a dialog offers system settings, and touchIdEnabled stays unchanged
				// until request 500 returns.
				if (pinRequired && passcodeLock) {
					if (!Utility.isFingerprintAuthAvailable(activity)) {
						showTouchIdPromptDialog();
					} else {
						touchIdEnabled = true;
						SharedPreferences.Editor localEditor = prefs.edit();
						localEditor.putBoolean("isTouchIDSet", true);
						localEditor.commit();
						Toast.makeText(activity, getString(StringIds.touch_id_enabled_message), Toast.LENGTH_SHORT).show();
					}
				} else if (passcodeLock) {
					if (!Utility.isFingerprintAuthAvailable(activity)) {
						showTouchIdPromptDialog();
					} else {
						touchIdEnabled = true;
						SharedPreferences.Editor localEditor = prefs.edit();
						localEditor.putBoolean("isTouchIDSet", true);
						localEditor.commit();
						Toast.makeText(activity, getString(StringIds.touch_id_enabled_message), Toast.LENGTH_SHORT).show();
					}
				} else {
					// Without a passcode lock, Touch ID is not enabled. This prompt offers to set
					// a passcode first through SetPasscodeClickListener, as request 200.
					final Dialog dialog = new Dialog(activity, EngageResourceIdsPrimary.prompt_dialog_theme);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					dialog.setContentView(ResourceIds.passcode_prompt_dialog);
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dialog.setCanceledOnTouchOutside(false);
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					dialog.findViewById(ViewIds2.settings_prompt_layout).setVisibility(View.GONE);
					dialog.findViewById(ViewIds2.passcode_prompt_layout).setVisibility(View.VISIBLE);
					TextView dismissButton = (TextView) dialog.findViewById(ViewIds2.passcode_prompt_dismiss);
					TextView setPasscodeButton = (TextView) dialog.findViewById(ViewIds2.passcode_prompt_set);

					dialog.setOnDismissListener(new PasscodeDialogDismissListener(this));

					dismissButton.setOnClickListener(new DismissDialogClickListener4(this, dialog));

					setPasscodeButton.setOnClickListener(new SetPasscodeClickListener(this, dialog));

					dialog.show();
				}
				refreshPreferenceState();
			}
		}
		// Returning false stops the framework from storing the new checkbox value, so
		// refreshPreferenceState alone decides what the boxes show.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from request 200 that is not cancelled (back reports 300) is recorded as a passcode being set.
		// resultCode 400 then also opens system settings as request 500.
		if (requestCode == 200 && resultCode != Activity.RESULT_CANCELED && resultCode != 300) {
			passcodeLock = true;
			touchIdEnabled = prefs.getBoolean("isTouchIDSet", false);
			SharedPreferences.Editor sharedpreferences = prefs.edit();
			sharedpreferences.putBoolean("isLocalPINSet", true);

			// The PIN marker is committed at once to the PIN file. The passcode file's edits are
			// applied asynchronously below.
			pinPrefs.edit().putString("pin_value", PrefKeys.PIN_VALUE_SET).commit();
			sharedpreferences.putBoolean("passcode_lock", passcodeLock);

			sharedpreferences.apply();
			refreshPreferenceState();

			// Result 400 from the set-passcode screen leads straight into system settings as
			// request 500. The early return skips the shared refresh, which already ran above.
			if (resultCode == 400) {
				activity.navigatingAway = true;
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivityForResult(intent, 500);
			}
			return;
		} else if (requestCode == 400 && resultCode == Activity.RESULT_OK) {
			// Turning the lock off clears the lock string and both flags, and resets the PIN
			// file's marker and ENTER_PIN_SHOWN.
			passcodeLock = false;
			touchIdEnabled = false;
			SharedPreferences.Editor localEditor = prefs.edit();
			localEditor.putString("passcode_lock_string", "");
			localEditor.putBoolean("passcode_lock", passcodeLock);
			localEditor.putBoolean("isLocalPINSet", false);
			localEditor.putBoolean("isTouchIDSet", false);
			localEditor.apply();
			SharedPreferences pinPrefs = getHostActivity().getSharedPreferences(PrefKeys.PIN_PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor pinEditor = pinPrefs.edit();
			pinEditor.putBoolean("ENTER_PIN_SHOWN", false);
			pinEditor.putString("pin_value", PrefKeys.PIN_VALUE_CLEARED);
			pinEditor.apply();
		} else if (requestCode == 500) {
			// After settings, Touch ID is stored as on only if fingerprint auth is now available.
			// Otherwise both the field and isTouchIDSet end up false.
			touchIdEnabled = true;

			if (Utility.isFingerprintAuthAvailable(activity)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isTouchIDSet", true);
				editor.commit();
			} else {
				touchIdEnabled = false;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isTouchIDSet", false);
				editor.commit();
			}
		} else {
			// Any other request returns without refreshing. This includes change-passcode request
			// 300, a cancelled or 300-result 200, and a 400 that is not RESULT_OK.
			return;
		}
		refreshPreferenceState();
	}

	/**
	 * Builds the same set-passcode prompt as the no-lock Touch ID branch of onPreferenceChange.
	 * The passcode layout is shown and the settings layout hidden; dismiss closes the dialog, and
	 * set-passcode starts request 200.
	 */
	private void showPasscodeChoiceDialog() {

		final Dialog dialog = new Dialog(activity, EngageResourceIdsPrimary.prompt_dialog_theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(ResourceIds.passcode_prompt_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touches outside do not close it, so only its buttons or a cancel such as the back key
		// end the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.findViewById(ViewIds2.settings_prompt_layout).setVisibility(View.GONE);
		dialog.findViewById(ViewIds2.passcode_prompt_layout).setVisibility(View.VISIBLE);
		TextView dismissButton = (TextView) dialog.findViewById(ViewIds2.passcode_prompt_dismiss);
		TextView setPasscodeButton = (TextView) dialog.findViewById(ViewIds2.passcode_prompt_set);

		dialog.setOnDismissListener(new PasscodeDialogDismissListener(this));

		dismissButton.setOnClickListener(new DismissDialogClickListener4(this, dialog));

		setPasscodeButton.setOnClickListener(new SetPasscodeClickListener(this, dialog));

		dialog.show();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Change passcode uses request 300. onActivityResult ignores it, so the stored flags stay
		// as they were.
		if (preference.compareTo(changePasscodePref) == 0) {
			getHostActivity().navigatingAway = true;
			Intent intent = new Intent(getHostActivity(), SetPasscodeScreen.class);
			intent.putExtra("extraInfo", 1);
			startActivityForResult(intent, 300);
		}
		return false;
	}

	/**
	 * Show dialog which will prompt user for Touch ID settings
	 */
	private void showTouchIdPromptDialog() {

		// Reuses the passcode prompt layout but shows its settings section. Open settings leads to
		// request 500, and Cancel stores Touch ID as disabled through Utility.
		final Dialog dialog = new Dialog(activity, EngageResourceIdsPrimary.prompt_dialog_theme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(ResourceIds.passcode_prompt_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView btnOpenSettings = (TextView) dialog.findViewById(ViewIds2.settings_prompt_open);
		TextView btnCancel = (TextView) dialog.findViewById(ViewIds2.settings_prompt_cancel);
		TextView title = (TextView) dialog.findViewById(ViewIds2.settings_prompt_title);
		TextView message = (TextView) dialog.findViewById(ViewIds2.settings_prompt_message);

		title.setText(getString(StringIds.touch_id_setup_title));
		message.setText(getString(StringIds.touch_id_setup_message));
		btnOpenSettings.setText(getString(StringIds.open_settings));
		btnCancel.setText(getString(StringIds.cancel));

		dialog.findViewById(ViewIds2.settings_prompt_layout).setVisibility(View.VISIBLE);
		dialog.findViewById(ViewIds2.passcode_prompt_layout).setVisibility(View.GONE);

		dialog.setOnDismissListener(new TouchIdDialogDismissListener(this));

		// set listeners
		btnOpenSettings.setOnClickListener(new OpenSettingsClickListener(this, dialog));

		// set listeners
		btnCancel.setOnClickListener(new CancelTouchIdClickListener(this, dialog));

		// show dialog
		dialog.show();

	}
}
