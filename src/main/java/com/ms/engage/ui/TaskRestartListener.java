/*
 * Click listener that opens the task details screen's comment dialog for a restart action, passing
 * the stored task ID and task name.
 */
package com.ms.engage.ui;

import android.view.View;

final class TaskRestartListener implements View.OnClickListener {
	final AdvancedTaskDetails details;
	final String taskId;
	final String taskName;

	/**
	 * The second argument is stored as the task ID and the third as the task name, whatever the
	 * parameter names say.
	 */
	TaskRestartListener(AdvancedTaskDetails advancedTaskDetails, String name, String activity) {
	    this.details = advancedTaskDetails;
	    this.taskId = name;
	    this.taskName = activity;
    }

	@Override
	public final void onClick(View v) {
		this.details.startingActivity = true;
		this.details.showCommentDialog("Restart", this.taskId, this.taskName);
	}
}
