/*
 * Applies a language pick from the locale dialog. The picked index is mapped to one of six locale
 * codes. If it differs from the index the dialog opened with, the code is saved under
 * "user_locale", a POST to the language settings endpoint is queued on the secondary transaction
 * queue, and a locale-changed message is shown in a dialog fragment. The dialog is dismissed in
 * every case.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ms.engage.StringIds;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import unnamed.ApiRequest;
import unnamed.ChatDataManager;
import unnamed.TransactionQManager;

/**
 * Locale Menu
 */
	final class LocaleSelectListener implements DialogInterface.OnClickListener {
		/**
		 * Index of the locale that was active when the dialog opened; each new pick is compared
		 * against it.
		 */
		final int originalIndex;
		final AppPreferencesFragment settings;
		LocaleSelectListener(final AppPreferencesFragment settings, final int originalIndex) {
			this.settings = settings;
			this.originalIndex = originalIndex;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
			SharedPreferences.Editor edt = settings.prefs.edit();
			// Option 0 is also the starting value, so an index above 5 is sent as the first
			// locale.
			String lang_iso_code = PrefKeys.LOCALE_OPTION_0;

			if (which == 0) {
				lang_iso_code = PrefKeys.LOCALE_OPTION_0;
			}
			else
			if (which == 1) {
				lang_iso_code = PrefKeys.LOCALE_OPTION_1;
			}
			else
			if (which == 2) {
				lang_iso_code = PrefKeys.LOCALE_OPTION_2;
			}
			else
			if (which == 3) {
				lang_iso_code = PrefKeys.LOCALE_OPTION_3;
			}
			else
			if (which == 4) {
				lang_iso_code = PrefKeys.LOCALE_OPTION_4;
			}
			else
			if (which == 5) {
				lang_iso_code = PrefKeys.LOCALE_OPTION_5;
			}

			// Re-picking the active entry saves nothing and sends no request. Example: if the
			// dialog opened at index 2, picking 2 only closes it.
			boolean isNewLang = which != originalIndex;

        	if (isNewLang) {
        		edt.putString("user_locale", lang_iso_code);

        		Preferences preferences = settings.getPreferencesActivity();
        		String url = PrefKeys.BASE_URL + "users/language_settings.json";
        		String[] params = {lang_iso_code};
        		ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 425, params, ChatDataManager.engageComm, preferences, lang_iso_code, 1);
        		TransactionQManager.getInstance().addToSecondaryQueue(request);

				DialogFragmentHelper.showDialogFragment(settings.activity, settings.getString(StringIds.locale_changed_message), true, settings.syncFlag);

        		// The new locale is written to preferences only in this branch, after the request
        		// has been queued.
        		edt.apply();
        	}

			dialog.dismiss();
		}
	}
