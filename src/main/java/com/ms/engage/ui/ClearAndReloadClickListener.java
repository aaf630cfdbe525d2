package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatDataManager;

/**
 * Reloads only while editing or when no task is loaded. Other clicks are ignored.
 */
final class ClearAndReloadClickListener implements View.OnClickListener
{
    final boolean clearCache;
    final AdvancedTaskDetails details;

    ClearAndReloadClickListener(AdvancedTaskDetails advancedTaskDetails, boolean paramBoolean)
    {
        this.details = advancedTaskDetails;
        this.clearCache = paramBoolean;
    }

    @Override
    public final void onClick(View paramView)
    {
        if(details.isEditing || details.task == null)
        {
            details.refreshRequired = true;
            // The milestone list is cleared before either reload path, so the milestones are
            // fetched again and the picker opens with them.
            ChatDataManager.milestoneList.clear();
            // clearCache chooses which of the two reload calls runs.
            if(clearCache)
            {
                details.fetchProjectDetails();
                return;
            }
            else
            {
                details.fetchProjectList();
                return;
            }
        }
    }
}
