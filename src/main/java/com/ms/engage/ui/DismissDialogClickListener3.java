/*
 * Click handler that only dismisses the dialog it was built with. onClick never reads the stored
 * activity.
 */
package com.ms.engage.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

final class DismissDialogClickListener3 implements View.OnClickListener {
	final AppCompatDialog dialog;
	final ToDoListActivity activity;

	DismissDialogClickListener3(ToDoListActivity activity, AppCompatDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}


	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}

}
