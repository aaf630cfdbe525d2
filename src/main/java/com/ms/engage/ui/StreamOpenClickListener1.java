/*
 * Opens a remote attachment through its download URL, but only when that URL is non-empty and the
 * attachment is not local. Otherwise the click does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.MediaFileUtils;

import unnamed.ChatMessage;

final class StreamOpenClickListener1 implements View.OnClickListener {
    final ChatMessage item;

    StreamOpenClickListener1(ChatMessageAdapter adapter, ChatMessage item) {
        this.adapter = adapter;
        this.item = item;
    }

    final ChatMessageAdapter adapter;

    @Override
    public void onClick(View v) {
        if (item.attachment.downloadUrl != null && item.attachment.downloadUrl.length() > 0
                && !item.attachment.isLocal) {
            // skipAutoLock is set on the current BaseActivity before the file is opened, and only
            // when the reference still holds an activity.
            if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
                BaseActivity.activityRef.get().skipAutoLock = true;
            }
            String targetFile = item.attachment.downloadUrl;
            MediaFileUtils.getFileExtension(item.attachment.fileName);
            MediaFileUtils.openFileByPath(targetFile, adapter.context, null);
        }
    }
}
