/*
 * Click handler that marks the task-details screen as having its comment dialog open, then opens
 * that dialog in "Assign" mode with the title and detail captured when the listener was built.
 */
package com.ms.engage.ui;

import android.view.View;

final class AssignClickListener implements View.OnClickListener {
    final String title;
    final String detail;
    final AdvancedTaskDetails p_activity;

    AssignClickListener(AdvancedTaskDetails advancedTaskDetails, String s, String assignDetail) {
        p_activity = advancedTaskDetails;
        title = s;
        detail = assignDetail;
    }

    public void onClick(View view) {
        p_activity.commentDialogShown = true;
        p_activity.showCommentDialog("Assign", title, detail);
    }
}
