/*
 * Closes the given dialog on click and leaves the to-do as it is, unlike SaveClickListener, which
 * also restores fields and finishes.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

final class DismissClickListener3 implements View.OnClickListener {

	final ToDoDetailsActivity activity;
	final AppCompatDialog dialog;
	
	DismissClickListener3(ToDoDetailsActivity activity,
						  AppCompatDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
