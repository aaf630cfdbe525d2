/*
 * Handles taps in the attachment preview's list or grid. Before switching, it saves the caption
 * text into the attachment now being previewed, whose index is kept as the preview container's
 * tag. A grid-item tap stops any playing audio and shows the tapped entry. Any other tap shows the
 * entry if the position is inside the attachment list; otherwise it returns the whole list as the
 * activity result and closes.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ms.engage.R;
import com.ms.engage.utils.Utility;

import unnamed.FeedItem;

final class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long row)
    {
        int selectedIndex;
        Intent resultIntent;
        if (view.getId() == R.id.attachment_grid_item) {
            // Stopping, resetting and removing the ticker callbacks together ends both the sound
            // and the periodic progress updates before another item is shown.
            if(activity.mediaPlayer!=null && activity.mediaPlayer.isPlaying())
            {
                activity.mediaPlayer.stop();
                activity.mediaPlayer.reset();
                activity.uiHandler.removeCallbacks(activity.playbackTicker);
            }
            // The tag must hold a decimal index; a non-numeric tag makes parseInt throw
            // NumberFormatException.
            selectedIndex = Integer.parseInt(this.activity.previewContainer.getTag().toString());
            // The caption is stored untrimmed here, while the other branch trims it first.
            activity.attachmentList.get(selectedIndex).kind = (((EditText) activity.findViewById(R.id.caption_edit)).getText().toString());
            // Audio and file entries, like all other types, are shown through showItem.
            if(activity.headerName.equalsIgnoreCase("audio") || activity.headerName.equalsIgnoreCase("file"))
                activity.showItem(position);
            else
                activity.showItem(position);
        } else {
            selectedIndex = Integer.parseInt(activity.previewContainer.getTag().toString());
            String caption = (((EditText)activity.findViewById(R.id.caption_edit)).getText().toString().trim());
            activity.attachmentList.get(selectedIndex).kind = (caption);
            // A position past the last attachment means the finish action. With 3 attachments,
            // positions 0 to 2 show an item and position 3 ends the screen.
            if (activity.attachmentList.size() > position) {
                activity.showItem(position);
            } else {
                int index;
                // For uploads from a file on an older version, the same caption is copied onto
                // every attachment before the list is returned.
                if (activity.fromUploadFile && !Utility.isNewVersion(activity.activityRef.get()))
                {
                    index = 0;

                    while (true) {
                        if (index >= activity.attachmentList.size()) {
                            break;
                        }

                        activity.attachmentList.get(index).kind = caption;
                        ++index;
                    }
                }

                resultIntent = new Intent();
                resultIntent.putExtra("captured_list", activity.attachmentList);
                resultIntent.putExtra("isFromAttachment", true);
                // The caller tells the flows apart by result code: 3 for a share, 2012 otherwise.
                if (activity.fromShare) {
                    activity.setResult(3, resultIntent);
                } else {
                    activity.setResult(2012, resultIntent);
                }
                activity.closeWithResult();
            }

        }
    }

    AttachmentItemClickListener(final AttachmentPreviewActivity activity) {
        this.activity = activity;
    }

    final AttachmentPreviewActivity activity;
}
