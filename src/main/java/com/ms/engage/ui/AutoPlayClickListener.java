/*
 * Handles a pick in the auto-play dialog. The chosen index is saved under "is_auto_play_video",
 * shown as the preference summary and kept in the fragment's autoPlayMode, and then the dialog
 * closes.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

	final class AutoPlayClickListener implements DialogInterface.OnClickListener {
		final AppPreferencesFragment settings;
		AutoPlayClickListener(final AppPreferencesFragment settings) { this.settings = settings; }

		@Override
		public final void onClick(final DialogInterface dialog, int which) {
			final SharedPreferences.Editor edt = settings.prefs.edit();
			// The raw item index is what gets stored, so the order of the dialog items fixes what
			// each saved number means.
			edt.putInt("is_auto_play_video", which);
			settings.autoPlayPreference.setSummary(settings.getAutoPlaySummaryRes(which));
			Log.e(AppPreferencesFragment.LOG_TAG,"auto play "+which);
			settings.autoPlayMode =which;
			edt.apply();
			dialog.dismiss();

		}
	}
