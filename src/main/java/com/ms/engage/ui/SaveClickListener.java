package com.ms.engage.ui;

import android.app.Activity;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

/**
 * Discards edits: it closes the dialog, copies every field back from originalTodo, sets isNavigatingAway
 * and finishes with RESULT_CANCELED.
 */
final class SaveClickListener implements View.OnClickListener {

	final ToDoDetailsActivity activity;
	final AppCompatDialog dialog;
	
	SaveClickListener(ToDoDetailsActivity activity,
					  AppCompatDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before finish so its window is not left attached to a finishing
		// activity.
		dialog.dismiss();
		activity.isNavigatingAway = true;
		activity.todo.priority = activity.originalTodo.priority;
		activity.todo.title = activity.originalTodo.title;
		activity.todo.category = activity.originalTodo.category;
		activity.todo.index = activity.originalTodo.index;
		activity.todo.description = activity.originalTodo.description;
		activity.todo.dueDate = activity.originalTodo.dueDate;
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
