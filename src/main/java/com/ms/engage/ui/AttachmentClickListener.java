/*
 * Decides what happens when an attachment row is tapped, reading the Attachment from the row's
 * tag. The checks run in order: storage must be ready, then a Box login sends every file to a web
 * viewer, then video or audio goes to the streaming player, then images go to the image pager.
 * Anything else is passed to Utility.openAttachment with the adapter's handler and feed id. The
 * owning BaseActivity is marked as navigating before each screen it starts.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.exoplyer2.StreamingView;

import unnamed.Attachment;

final class AttachmentClickListener implements View.OnClickListener {
    final AttachmentAdapter adapter;

    AttachmentClickListener(AttachmentAdapter owner) {
        adapter = owner;
    }

    @Override
    public final void onClick(View v) {
        Attachment attachment = (Attachment) v.getTag();
        // When storage is unavailable, an alert is shown and nothing else runs.
        if (!Utility.isStorageReady(adapter.context)) {
            UiUtils.showAlertDialog(((BaseActivity) adapter.context), adapter.context.getString(StringIds.storage_unavailable_title),
                            adapter.context.getString(StringIds.storage_unavailable_message));
            return;
        }
        if (Utility.isBoxLoggedIn(adapter.context)) {
            if (attachment != null) {
                Intent i = new Intent(adapter.context.getApplicationContext(), MAWebView.class);
                // The viewer address joins Engage.domain and Engage.serverUrl with a dot as the
                // host, then adds the box_viewer path with the attachment id as file_id.
                i.putExtra("url", "https://" + Engage.domain + "." + Engage.serverUrl + "/mobile/files"
                             + "/box_viewer?" + "file_id=" + attachment.attachmentId);
                i.putExtra("title", attachment.title);
                if(adapter.context instanceof BaseActivity)
                    ((BaseActivity) adapter.context).navigating = true;
                // This flag lets the start succeed even when the adapter's context is not an
                // Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adapter.context.startActivity(i);
            } else {
                // A tag with no attachment shows a not-found toast instead of opening anything.
                Toast.makeText(adapter.context,
                                adapter.context.getResources().getString(StringIds.attachment_not_found), Toast.LENGTH_LONG).show();
            }
            return;
        }
        boolean isImageFile = false;
        // A file counts as an image only when it has an image URL and its title has an image file
        // name.
        if(attachment.imageUrl != null && MediaFileUtils.isImageFileName(attachment.title))
        {
            isImageFile = true;
        }

        // Audio is detected from the title alone, while video uses Utility's check of the whole
        // attachment.
        if(Utility.isVideoAttachment(attachment) || MediaFileUtils.isAudioExtension(attachment.title)){
            Intent i = new Intent(adapter.context.getApplicationContext(), StreamingView.class);
            // The preview URL is preferred; the file URL is used only when there is no preview.
            i.putExtra("url",attachment.previewUrl != null ? attachment.previewUrl : attachment.fileUrl);
            i.putExtra("streamingUrl",attachment.streamingUrl);
            i.putExtra("videoURL",attachment.videoUrl);
            i.putExtra("content_type", attachment.contentType);
            i.putExtra("file_name", attachment.title);
            // isAudio is added only for audio titles, so video playback never receives it.
            if(MediaFileUtils.isAudioExtension(attachment.title))
                i.putExtra("isAudio", true);
            if(adapter.context instanceof BaseActivity)
                ((BaseActivity) adapter.context).navigating = true;
            adapter.context.startActivity(i);
        } else if(isImageFile){
            Intent i = new Intent(adapter.context.getApplicationContext(), ImagePageViewerActivity.class);
            // The feed id must parse as a number; only a positive id opens the pager, and
            // otherwise the tap does nothing.
            if(Integer.parseInt(adapter.feedId)>0)
            {
                i.putExtra("feedId",adapter.feedId);
                i.putExtra("Id",adapter.feedId);
                i.putExtra("type", 1);
                i.putExtra("attachmentId", attachment.attachmentId);

                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if(adapter.context instanceof BaseActivity)
                    ((BaseActivity) adapter.context).navigating = true;
                adapter.context.startActivity(i);
            }
        }
        else
        {
            Utility.openAttachment(null, attachment, adapter.context, adapter.callback, adapter.feedId);
        }
    }
}
