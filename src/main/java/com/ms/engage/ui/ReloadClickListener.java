/*
 * Click handler that always marks the task screen for refresh and opens the project list, with no
 * editing or task check.
 */
package com.ms.engage.ui;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
    final AdvancedTaskDetails details;

    ReloadClickListener(AdvancedTaskDetails advancedTaskDetails)
    {
        this.details = advancedTaskDetails;
    }

    @Override
    public final void onClick(View paramView)
    {
        details.refreshRequired = true;
        details.openProjectList();
    }
}
