/*
 * Click handler for rejecting a task item. It sets skipLockCheck on the details screen and then
 * opens its comment dialog in "Reject" mode for the given task and item ids.
 */
package com.ms.engage.ui;

import android.view.View;

final class TaskRejectListener implements View.OnClickListener {
	final String itemId, taskId;
	final AdvancedTaskDetails details;
	TaskRejectListener(final AdvancedTaskDetails details, final String taskId, final String itemId) {
		this.details=details;
		this.taskId=taskId;
		this.itemId=itemId;
	}

	@Override
	public final void onClick(final View view) {
		details.skipLockCheck=true;
		details.showCommentDialog("Reject", taskId, itemId);
	}
}
