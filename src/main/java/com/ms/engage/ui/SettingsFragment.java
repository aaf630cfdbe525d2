/*
 * Settings fragment that shows three preferences (about, feedback, and one titled as help) and
 * reacts to clicks on them. onCreate loads the preference resource, finds each preference by key
 * and registers this fragment as their click listener. onPreferenceClick then opens the About or
 * Help activity or shows the feedback dialog. The host activity must be an MAShortSettingsScreen,
 * and its internalNavigation flag is set before each click is handled.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.EngageResourceIdsSecondary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;

public final class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
	/**
	 * The log tag is taken from the host activity's class name.
	 */
	protected static final String TAG = MAShortSettingsScreen.class.getSimpleName();
	protected Preference aboutPreference;
	protected Preference feedbackPreference;
	protected Preference reviewPreference;
	private MAShortSettingsScreen settingsScreen;
	/**
	 * Every feedback preference must have this value as the 'android:key'.
	 */
	private static final String FEEDBACK_PREF_KEY = "send_feedback_preference";

	/**
	 * Every review preference must have this value as the 'android:key'.
	 */
	private static final String REVIEW_PREF_KEY = "write_review_preference";
	private WeakReference<SettingsFragment> weakSelf;


	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get() returns this live fragment, so the listener registered below is the fragment
		// itself.
		weakSelf = new WeakReference<SettingsFragment>(this);
		addPreferencesFromResource(EngageResourceIdsSecondary.short_settings);

		// setup about preference
		aboutPreference = findPreference(getString(StringIds.about_preference_key));

		// findPreference returns null when the key is absent from the resource, and this call
		// would then throw.
		aboutPreference.setOnPreferenceClickListener(weakSelf.get());

		// setup feedback preference
		feedbackPreference = findPreference(FEEDBACK_PREF_KEY);
		feedbackPreference.setOnPreferenceClickListener(weakSelf.get());

		reviewPreference = findPreference(REVIEW_PREF_KEY);
		reviewPreference.setOnPreferenceClickListener(weakSelf.get());
		// The review preference gets the help title, and clicking it opens Help.
		reviewPreference.setTitle(StringIds.help_preference_title);

	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourceIds.short_settings_layout, container, false);
	}

	/**
	 * When the preference is clicked, call the appropriate method.
	 */
	@Override
	public final boolean onPreferenceClick(Preference preference) {

		getSettingsScreen().internalNavigation=true;
		// Preference.compareTo orders by preference order and then by title, so a zero result
		// means the same order and title rather than the same object.
		if (preference.compareTo(aboutPreference) == 0) {
			Intent about = new Intent(getSettingsScreen(), About.class);
			getSettingsScreen().internalNavigation=true;
			startActivity(about);
		} else if (preference.compareTo(feedbackPreference) == 0) {
			// Feedback passes the host's user name, domain name, user type label and connection
			// security to the dialog.
			Utility.showDialogWithDefaultTitle(getSettingsScreen(), getSettingsScreen().userName,getSettingsScreen().domainName, Utility.getUserTypeLabel(getSettingsScreen()), Utility.getConnectionSecurity(getSettingsScreen()));
		} else if (preference.compareTo(reviewPreference) == 0) {
			Intent help = new Intent(getSettingsScreen(), Help.class);
			getSettingsScreen().internalNavigation=true;
			startActivity(help);
		}
		// Returning false reports the click as not handled by this listener.
		return false;
	}

	

	/**
	 * Open the 'help' screen.
	 */
	private void openHelp() {
		Intent help = new Intent(getSettingsScreen(), Help.class);
		getSettingsScreen().internalNavigation=true;
		startActivity(help);
	}

	/**
	 * Open the 'about' screen.
	 */
	private void openAbout() {
		Intent about = new Intent(getSettingsScreen(), About.class);
		getSettingsScreen().internalNavigation=true;
		startActivity(about);
	}


	/**
	 * Casts the host activity once and caches it. A host of another type throws
	 * ClassCastException, and a call before attach caches nothing because getActivity() is null.
	 */
	private MAShortSettingsScreen getSettingsScreen() {
		if(settingsScreen==null)
			settingsScreen = (MAShortSettingsScreen) getActivity();
		return settingsScreen;
	}
}
