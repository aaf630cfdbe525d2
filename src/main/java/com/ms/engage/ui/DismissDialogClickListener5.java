/*
 * Closes the given dialog when the attached view is clicked, leaving the edit profile screen open
 * and its state unchanged.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

final class DismissDialogClickListener5 implements View.OnClickListener {
	private final AppCompatDialog dialog;
	private final EditProfileScreen screen;

	DismissDialogClickListener5(EditProfileScreen screen, AppCompatDialog dialog) {
		this.screen = screen;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
