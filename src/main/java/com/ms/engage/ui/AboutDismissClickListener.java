/*
 * Click handler for the About screen's dialog. It opens the app's private shared preferences,
 * commits an editor without putting any values, then dismisses About's dialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.ms.engage.utils.PrefKeys;

final class AboutDismissClickListener implements View.OnClickListener {
	final About about;

	AboutDismissClickListener(About about) {
		this.about = about;
	}

	@Override
	public final void onClick(View v) {
		SharedPreferences settings = about.getSharedPreferences(PrefKeys.prefsName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.commit();
		about.dialog.dismiss();
	}
}
