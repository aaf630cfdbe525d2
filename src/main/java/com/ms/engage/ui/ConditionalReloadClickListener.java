/*
 * Click handler that marks the task screen for refresh and opens the project list, but only while
 * editing or when no task is loaded; in any other case the click does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

final class ConditionalReloadClickListener implements View.OnClickListener
{
    final AdvancedTaskDetails details;

    ConditionalReloadClickListener(AdvancedTaskDetails advancedTaskDetails)
    {
        this.details = advancedTaskDetails;
    }

    @Override
    public final void onClick(View paramView)
    {
        if(details.isEditing || details.task == null)
        {
            details.refreshRequired = true;
            details.openProjectList();
        }
    }
}
