/*
 * Handles item clicks in the task details options popup, choosing an action by the id stored as
 * each row's view tag. Every known action first dismisses details.assigneePopup, then starts
 * editing, copies the task link, goes to the updates, or builds and shows a delete confirmation
 * dialog. An unknown id does nothing.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.UiUtils;

import unnamed.AppConstants;

final class MenuItemClickListener2 implements AdapterView.OnItemClickListener
{
    final AdvancedTaskDetails details;

    private MenuItemClickListener2(AdvancedTaskDetails advancedTaskDetails)
    {
        this.details = advancedTaskDetails;
    }

    MenuItemClickListener2(AdvancedTaskDetails advancedTaskDetails, byte unused)
    {
        this(advancedTaskDetails);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clicks from any other list than the options popup's (UiUtils.createListPopup) are ignored.
        if (parent.getId() == ViewIds2.options_list)
        {
            // The row tag must be an Integer: a missing tag throws NullPointerException when
            // unboxed, and any other type throws ClassCastException.
            int actionId = (Integer)view.getTag();
            if (actionId == StringIds.menuEditTask)
            {
                details.assigneePopup.dismiss();
                details.startEditing();
            }
            else if (actionId == StringIds.menuTaskLink)
            {
                details.assigneePopup.dismiss();
                AdvancedTaskDetails.copyTaskLink(details);
            }
            else if (actionId == StringIds.menuTaskUpdates)
            {
                details.assigneePopup.dismiss();
                // Opened from the details screen, this screen finishes with refreshRequired set;
                // opened from anywhere else, it opens the feed instead.
                if (details.fromDetails)
                {
                    details.refreshRequired = true;
                    details.finish();
                }
                else
                {
                    details.openFeed();
                }
            }
            else if (actionId == StringIds.bmr)
            {
                details.assigneePopup.dismiss();
                // The title and the message both use the same delete string; the message also gets
                // AppConstants.itemLabel and a question mark. activityRef.get() must be non-null
                // and must implement View.OnClickListener, or the casts below fail.
                details.deleteDialog = UiUtils.createTextDialog(
                        (Activity) details.activityRef.get(),
                        null,
                        details.getString(StringIds.bmr),
                        details.getString(StringIds.bmr) + " " + AppConstants.itemLabel + "?");
                // onClick tells the buttons apart by dialog_ok_button and dialog_cancel_button
                details.deleteDialog.findViewById(ViewIds2.dialog_ok_button).setOnClickListener((View.OnClickListener) details.activityRef.get());
                details.deleteDialog.findViewById(ViewIds2.dialog_cancel_button).setOnClickListener((View.OnClickListener) details.activityRef.get());
                // The dialog is shown only after both buttons are wired.
                details.deleteDialog.show();
            }
        }
    }
}
