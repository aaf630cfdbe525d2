/*
 * Closes the dialog, marks the screen's changes as discarded and finishes the activity, so pending
 * profile edits are abandoned.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

/**
 * Subclass of OnClickListener that finishes the activity screen
 */
final class FinishScreenClickListener implements View.OnClickListener {
	private final EditProfileScreen screen;
	private final AppCompatDialog dialog;

	FinishScreenClickListener(EditProfileScreen screen, AppCompatDialog dialog) {
		this.screen = screen;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		// The flag is set before finish() so it is already true during the activity's teardown
		// callbacks.
		screen.discardChanges = true;
		screen.finish();
	}
}
