/*
 * Click handler for a task's deliver action. It marks the details screen as needing a refresh,
 * then opens its comment dialog with the action "Deliver" and the two strings captured at
 * construction.
 */
package com.ms.engage.ui;

import android.view.View;

final class TaskDeliverListener
    implements android.view.View.OnClickListener
{
    final AdvancedTaskDetails details;
    final String firstArg;
    final String secondArg;

    TaskDeliverListener(AdvancedTaskDetails details, String firstArg, String secondArg)
    {
        this.details = details;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public final void onClick(View view)
    {
        details.refreshRequired = true;
        details.showCommentDialog("Deliver", firstArg, secondArg);
    }
}
