/*
 * Applies a rename typed into the attachment dialog to the FeedItem's detail field. Empty input
 * shows a short toast. Otherwise the old name's extension is appended, a valid name that differs
 * is stored, and the dialog closes with the keyboard hidden; an invalid name shows a different
 * toast.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import unnamed.FeedItem;

final class RenameAttachmentClickListener implements View.OnClickListener
{
    final FeedItem file;
    final AdvancedTaskDetails details;

    RenameAttachmentClickListener(AdvancedTaskDetails advancedTaskDetails, FeedItem feedItem)
    {
        this.details = advancedTaskDetails;
        this.file = feedItem;
    }

    @Override
    public final void onClick(View paramView)
    {
        final EditText fileddText = (EditText)details.attachDialog.findViewById(ViewIds2.Ay);
        Utility.addEmojiFilter(fileddText);
        String newName = fileddText.getText().toString().trim();
        // The input is trimmed first, so text made only of whitespace counts as empty.
        if(newName.length() == 0)
        {
            Toast.makeText((Context) details.activityRef.get(), details.getString(StringIds.bnS), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The extension comes from the current stored name and is appended exactly as
            // returned; this code adds no separator, so the user types only the base name.
            String extension = MediaFileUtils.getFileExtension(file.detail);
            if(extension.length() != 0)
                newName = newName+extension;
            // Only a valid name is stored. An invalid one leaves file.detail as it was while the
            // dialog remains open.
            if(!file.detail.equalsIgnoreCase(newName) && MediaFileUtils.isValidFileName(newName))
                file.detail = newName;
            // The same validity check decides whether the dialog closes. A valid name equal to the
            // old one, ignoring case, closes the dialog and leaves detail unchanged.
            if(MediaFileUtils.isValidFileName(newName))
            {
                Utility.hideKeyboard((Activity) details.activityRef.get());
                details.attachDialog.dismiss();
            }
            else
            {
                Toast.makeText((Context) details.activityRef.get(), details.getString(StringIds.bqr), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
