/*
 * Handles a click on an attachment row bound to one message, row view and list position. Selection
 * mode toggles the message. Otherwise, after a storage check, the adapter opens the attachment,
 * and for a kind-3 message from someone else the row's status text is updated and shown with the
 * status icon.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class SelectionClickListener8 implements View.OnClickListener {
    final int position;
    final View view;
    final ChatMessage item;

    SelectionClickListener8(ChatMessageAdapter adapter, ChatMessage item, View view, int position) {
        this.adapter = adapter;
        this.item = item;
        this.view = view;
        this.position = position;
    }

    final ChatMessageAdapter adapter;

    @Override
    public void onClick(View v) {

        if (adapter.selectionMode) {
            ChatMessageAdapter.toggleSelection(adapter, item);
            adapter.notifyDataSetChanged();
        } else {
            if (!Utility.isStorageReady(adapter.context)) {
                UiUtils.showAlertDialog(adapter.activity, adapter.context.getString(StringIds.alertTitle),
                        adapter.context.getString(StringIds.alertMessage));

                return;
            }

            // The attachment is handled first, and the status update below runs only after this
            // call returns.
            adapter.handleAttachmentClick(v);

            // This applies only when the sender differs from Engage.currentUserId, kind is 3 and
            // an attachment exists. The user's own messages skip it.
            if (!item.senderId.equals(Engage.currentUserId) && item.kind == 3 && item.attachment != null) {

                // Video content types get play state 2 before the status text is updated.
                if (item.attachment.contentType.startsWith("video")) {
                    item.attachment.playState = 2;
                }

                ChatMessageAdapter.access$2600(adapter, (TextView) view.findViewById(ViewIds.statusText), item, view, position);

                ((TextView) view.findViewById(ViewIds.statusText))
                        .setCompoundDrawablesWithIntrinsicBounds(0, DrawableIds.statusIcon, 0, 0);
                ((TextView) view.findViewById(ViewIds.statusText)).setVisibility(View.VISIBLE);
            }
        }
    }
}
