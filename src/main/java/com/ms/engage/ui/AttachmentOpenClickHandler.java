/*
 * Click listener that opens a message's attachment by starting its download, taking the
 * ChatMessage from the view's tag. Nothing happens unless the document id is non-empty and the
 * attachment is unlocked.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.AttachmentUtil;
import com.ms.engage.utils.PermissionUtil;

import unnamed.ChatMessage;

final class AttachmentOpenClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;

    AttachmentOpenClickHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final void onClick(View view) {
        ChatMessage message = (ChatMessage) view.getTag();
        if (message.attachment.documentId != null && message.attachment.documentId.length() > 0 && !message.attachment.isLocked) {
            // Either the static reference or the activity it holds may be missing, so both are
            // checked before setting isExternalLaunch.
            if (BaseActivity.currentActivity != null && BaseActivity.currentActivity.get() != null) {
                BaseActivity.currentActivity.get().isExternalLaunch = true;
            }
            // With storage permission the attachment id is stored locally and
            // processDownLoadGeneralAttachment runs with no callback; without it, only the
            // permission check is repeated.
            if (PermissionUtil.checkStoragePermission((BaseActivity) adapter.context)) {
                String _DocumentID = message.attachment.documentId;
                AttachmentUtil.checkAndAddItemInLocalDB(message.attachment.id);
                AttachmentUtil.processDownLoadGeneralAttachment(_DocumentID, adapter.context, null);
            } else {
                PermissionUtil.checkStoragePermission((BaseActivity) adapter.context);
            }
        }
    }
}
