/*
 * Routes taps in the passcode options list. Each row's tag holds a string resource id. A
 * set_passcode tag opens SetPasscodeScreen with request code 300, and a turn_off_passcode tag
 * opens PasscodeScreen with action "Turn_Off_Pin" and code 400. Both paths first close the pin
 * dialog and set skipLockCheck on the preferences activity; other tags and other lists are
 * ignored.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

	final class PasscodeMenuItemListener implements AdapterView.OnItemClickListener {
		final AppPreferencesFragment settings;
		PasscodeMenuItemListener(final AppPreferencesFragment settings) { this.settings = settings; }

		@Override
		public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			if (parent.getId() == ViewIds2.pin_options_list) {
				// The cast expects every row view to carry an Integer tag; a row without one
				// throws here.
				final int tag = (Integer) view.getTag();
				if (tag == StringIds.set_passcode) {
					settings.pinDialog.dismiss();
					settings.getPreferencesActivity().skipLockCheck = true;
					final Intent menuLock = new Intent(settings.getPreferencesActivity(), SetPasscodeScreen.class);
					menuLock.putExtra("extraInfo", 1);
					settings.startActivityForResult(menuLock, 300);
				} else {
					if (tag == StringIds.turn_off_passcode) {
						settings.pinDialog.dismiss();
						settings.getPreferencesActivity().skipLockCheck = true;
						final Intent menuLock = new Intent(settings.getPreferencesActivity(), PasscodeScreen.class);
						menuLock.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						menuLock.setAction("Turn_Off_Pin");
						settings.startActivityForResult(menuLock, 400);
					}
				}
			}
		}
	}
