/*
 * Click listener for a message row that picks one outcome in order. Selection mode toggles the
 * tagged message and scrolls to it, enabled actions pass the message to handleActionClick, and
 * only otherwise is the item opened through the adapter's onItemClick. Because of this order, in
 * selection mode a click never reaches the action or open paths.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ConnectionCheckClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;

    ConnectionCheckClickHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();

        if(adapter.selectionMode) {
            ChatMessageAdapter2.toggleSelection(adapter,message);
            adapter.scrollToMessage(message);
            return;
        }

        if(adapter.actionsEnabled) {
            ChatMessageAdapter2.handleActionClick(adapter,message);
            return;
        }

        // The attachment opens or plays only when storage is ready. Otherwise an alert is shown and
        // the click ends.
        if (!Utility.isStorageReady(adapter.context)) {
            UiUtils.showAlertDialog(
                    adapter.activity,
                    adapter.context.getString(StringIds.storageAlertTitle),
                    adapter.context.getString(StringIds.storageAlertMessage));
            return;
        }
        adapter.onItemClick(v);
    }
}
