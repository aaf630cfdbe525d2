/*
 * Click listener that starts fetching a chat message's attachment, reading the ChatMessage from
 * the clicked view's tag, so the tag must be set before any click. Attachments whose document id
 * is null or empty, and locked ones, make the click do nothing.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.AttachmentUtil;
import com.ms.engage.utils.PermissionUtil;

import unnamed.ChatMessage;

final class AttachmentClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;

    AttachmentClickHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();
        if (message.attachment.documentId != null && message.attachment.documentId.length() > 0 && !message.attachment.isLocked) {
            // The activity reference or its target can be null; only a live activity is flagged as
            // an external launch.
            if (BaseActivity.currentActivity != null && BaseActivity.currentActivity.get() != null) {
                BaseActivity.currentActivity.get().isExternalLaunch = true;
            }
            if (PermissionUtil.checkStoragePermission((BaseActivity) adapter.context)) {
                String itemId = message.attachment.documentId;
                // The attachment id is recorded in the local database before the download starts
                // from the document id.
                AttachmentUtil.checkAndAddItemInLocalDB(message.attachment.id);
                AttachmentUtil.processDownLoadGeneralAttachment(itemId,adapter.context,null);
            } else {
                PermissionUtil.checkStoragePermission((BaseActivity) adapter.context);
            }
        }
    }
}
