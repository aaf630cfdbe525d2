/*
 * Handles a click on an attachment view. Selection mode toggles the message from the view's tag.
 * Otherwise, after a storage check and a possible media-icon change in the row view, the adapter's
 * attachment handler takes the click.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class SelectionClickListener9 implements View.OnClickListener {
    final View view;

    SelectionClickListener9(ChatMessageAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    final ChatMessageAdapter adapter;

    @Override
    public void onClick(View v) {

        if (adapter.selectionMode) {
            final ChatMessage m = (ChatMessage) v.getTag();
            ChatMessageAdapter.toggleSelection(adapter, m);
            adapter.notifyDataSetChanged();
        } else {
            // If storage is not ready, the alert dialog is shown and the method returns without
            // opening anything.
            if (!Utility.isStorageReady(adapter.context)) {
                UiUtils.showAlertDialog(adapter.activity, adapter.context.getString(StringIds.alertTitle),
                        adapter.context.getString(StringIds.alertMessage));
                return;
            }

            final ChatMessage m = (ChatMessage) v.getTag();
            String mimetype = m.attachment.contentType;

            // Only layout type 2 can hide the media icon, and only when the content type is
            // non-null and does not contain "audio". For example, "audio/mpeg" keeps the icon
            // shown.
            if (m.layoutType == 2) {
                if (mimetype != null && !mimetype.contains("audio")) {
                    view.findViewById(ViewIds.mediaIcon).setVisibility(View.GONE);
                }
            }

            adapter.handleAttachmentClick(v);
        }
    }
}
