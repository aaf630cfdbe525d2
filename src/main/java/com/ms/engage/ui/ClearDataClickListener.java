/*
 * Clears cached wiki data when the user confirms. It empties both in-memory member maps, wipes the
 * wiki post table through a short-lived database helper, resets the primary list, closes the
 * confirmation dialog and shows a toast.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;
import unnamed.WikiPostTable;
import unnamed.PulseDatabaseHelper;

final class ClearDataClickListener implements View.OnClickListener {
final AppPreferencesFragment settings;
	ClearDataClickListener(final AppPreferencesFragment settings) { this.settings = settings; }

	@Override
	public final void onClick(final View v) {
		ChatDataManager.memberMap.clear();
		ChatDataManager.memberMapAll.clear();
		final PulseDatabaseHelper helper = new PulseDatabaseHelper(settings.getPreferencesActivity().getApplicationContext());
		// The finally block closes the helper even if clearing the table throws.
		try {
			WikiPostTable.clearAll(helper.getWritableDatabase());
		} finally {
			helper.close();
		}

		Utility.initPrimaryList();

		settings.clearWikisDialog.dismiss();

		Toast.makeText(settings.activity, settings.getString(StringIds.data_cleared_message), Toast.LENGTH_SHORT).show();
	}
}
