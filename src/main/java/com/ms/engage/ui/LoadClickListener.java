/*
 * Click handler that always marks the task screen for refresh, then opens the add-coworker screen
 * when reset is set, otherwise the task-coworker screen, both at 0. Unlike
 * ConditionalLoadClickListener it skips the editing check.
 */
package com.ms.engage.ui;

import android.view.View;

final class LoadClickListener implements View.OnClickListener
{
    final boolean reset;
    final AdvancedTaskDetails details;

    LoadClickListener(AdvancedTaskDetails advancedTaskDetails, boolean paramBoolean)
    {
        this.details = advancedTaskDetails;
        this.reset = paramBoolean;
    }

    @Override
    public final void onClick(View v)
    {
        details.refreshRequired = true;
        if (reset)
            details.openAddCoworkerScreen(0);
        else
            details.openTaskCoworkerScreen(0);
    }
}
