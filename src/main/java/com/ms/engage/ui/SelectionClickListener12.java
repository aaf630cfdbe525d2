/*
 * Handles a click on an attachment bubble. Selection mode toggles the message given at
 * construction. Normal mode opens the attachment of the message held in the clicked view's tag,
 * but only after a storage check.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class SelectionClickListener12 implements View.OnClickListener {
    final View view;
    final ChatMessage item;

    SelectionClickListener12(ChatMessageAdapter adapter, ChatMessage item, View view) {
        this.adapter = adapter;
        this.item = item;
        this.view = view;
    }

    final ChatMessageAdapter adapter;

    @Override
    public void onClick(View v) {

        if (adapter.selectionMode) {
            ChatMessageAdapter.toggleSelection(adapter, item);
            adapter.notifyDataSetChanged();
        } else {
            // When storage is not ready, the alert is shown and the method stops before any view
            // change or attachment handling.
            if (!Utility.isStorageReady(adapter.context)) {
                UiUtils.showAlertDialog(adapter.activity, adapter.context.getString(StringIds.alertTitle),
                        adapter.context.getString(StringIds.alertMessage));
                return;
            }

            final ChatMessage m = (ChatMessage) v.getTag();
            String mimetype = m.attachment.contentType;
            // Layout type 2 with a non-null, non-audio content type, such as "video/mp4", hides
            // the row's media icon before the adapter opens the attachment.
            if (m.layoutType == 2) {
                if (mimetype != null && !mimetype.contains("audio")) {
                    view.findViewById(ViewIds.mediaIcon).setVisibility(View.GONE);
                }
            }
            adapter.handleAttachmentClick(v);
        }
    }
}
