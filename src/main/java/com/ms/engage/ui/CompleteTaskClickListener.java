/*
 * Marks the task details screen as needing a refresh, then opens its comment dialog with the
 * action "Complete" for the task id and name captured when the listener was built.
 */
package com.ms.engage.ui;

import android.view.View;

final class CompleteTaskClickListener implements View.OnClickListener {
	final String taskId, taskName;
	final AdvancedTaskDetails details;

	CompleteTaskClickListener(AdvancedTaskDetails advancedTaskDetails, String taskId, String taskName) {
		details = advancedTaskDetails;
		this.taskId = taskId;
		this.taskName = taskName;
	}

	@Override
	public final void onClick(View v) {
		details.refreshRequired = true;
		details.showCommentDialog("Complete", taskId, taskName);
	}

}
