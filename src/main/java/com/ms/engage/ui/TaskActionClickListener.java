package com.ms.engage.ui;

import android.view.View;

/**
 * Click handler for a task action: it marks the task details screen as navigating within the app
 * and opens its comment dialog with "Start", the task id and status.
 */
final class TaskActionClickListener implements View.OnClickListener
{

    final String id;
    
    final String status;
    final AdvancedTaskDetails hostActivity;

    TaskActionClickListener(AdvancedTaskDetails background, String s, String s1)
    {
        hostActivity = background;
        id = s;
        status = s1;
    }

    @Override
    public final void onClick(View view)
    {
        hostActivity.navigatingWithinApp = true;
        hostActivity.showCommentDialog("Start", id, status);
    }
}
