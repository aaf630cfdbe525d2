/*
 * Click handler for removing one attachment. When external storage is mounted it closes the
 * attachment dialog and then asks details to remove the FeedItem; otherwise it leaves the dialog
 * open and shows a long toast.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds;

import unnamed.FeedItem;

final class RemoveAttachmentClickListener implements View.OnClickListener
{
    final FeedItem file;
    final AdvancedTaskDetails details;

    RemoveAttachmentClickListener(AdvancedTaskDetails advancedTaskDetails, FeedItem feedItem)
    {
        this.details = advancedTaskDetails;
        this.file = feedItem;
    }

    @Override
    public final void onClick(View view)
    {
        // The case-insensitive match against "mounted" sends every other storage state, such as
        // read-only or removed, to the toast branch.
        if(Environment.getExternalStorageState().equalsIgnoreCase("mounted"))
        {
            details.attachDialog.dismiss();
            details.removeAttachment(file);
        }
        else
        {
            Toast.makeText((Context) details.activityRef.get(), details.getString(StringIds.bga), Toast.LENGTH_LONG).show();
        }
    }
}
