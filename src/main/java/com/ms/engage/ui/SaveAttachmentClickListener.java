/*
 * Opens one attachment by its path when external storage is mounted, then dismisses the attachment
 * dialog. Otherwise it shows a long toast and leaves the dialog open.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.utils.MediaFileUtils;

import unnamed.FeedItem;

final class SaveAttachmentClickListener implements View.OnClickListener
{
    final FeedItem file;
    final AdvancedTaskDetails details;

    SaveAttachmentClickListener(AdvancedTaskDetails advancedTaskDetails, FeedItem feedItem)
    {
        this.details = advancedTaskDetails;
        this.file = feedItem;
    }

    @Override
    public final void onClick(View view)
    {
        if(Environment.getExternalStorageState().equalsIgnoreCase("mounted"))
        {
            // file.title holds the path handed to openFileByPath, together with the activity and
            // details.handler.
            String fileId = file.title;
            MediaFileUtils.getFileExtension(file.title);
            MediaFileUtils.openFileByPath(fileId, (Context) details.activityRef.get(), details.handler);
            details.attachDialog.dismiss();
        }
        else
        {
            Toast.makeText((Context) details.activityRef.get(), details.getString(StringIds.bga), Toast.LENGTH_LONG).show();
        }
    }
}
