/*
 * Click handler that acts only while the task is being edited or no task exists: it marks the
 * screen for refresh and opens the add-coworker screen when reset is set, otherwise the
 * task-coworker screen, both at 0.
 */
package com.ms.engage.ui;

import android.view.View;

final class ConditionalLoadClickListener implements View.OnClickListener
{
    final boolean reset;
    final AdvancedTaskDetails details;

    ConditionalLoadClickListener(AdvancedTaskDetails advancedTaskDetails, boolean paramBoolean)
    {
        this.details = advancedTaskDetails;
        this.reset = paramBoolean;
    }

    @Override
    public final void onClick(View paramView)
    {
        if(details.isEditing || details.task == null)
        {
            details.refreshRequired = true;
            if (reset)
                details.openAddCoworkerScreen(0);
            else
                details.openTaskCoworkerScreen(0);
        }
    }
}
