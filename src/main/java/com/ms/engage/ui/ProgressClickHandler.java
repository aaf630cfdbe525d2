/*
 * Click listener that starts a message download from a compact chat row when the network is up and
 * the message is not already downloading. It hides the holder's actions, dims the thumbnail to
 * half opacity and shows the progress bar before calling startDownload, and checks neither
 * selection nor action mode.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ProgressClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;
    final ChatCompactViewHolder holder;

    ProgressClickHandler(ChatMessageAdapter2 _outer, ChatCompactViewHolder holder) {
        adapter = _outer;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();
        if (Utility.isNetworkConnected2(adapter.context)) {
            if (message.isDownloading) {
                return;
            }
            holder.actionsView.setVisibility(View.GONE);
            holder.thumbnailView.setAlpha(0.50f);
            holder.progressBar.setVisibility(View.VISIBLE);
            Utility.hideKeyboard(adapter.activity);
            ChatMessageAdapter2.startDownload(adapter,message);
        }
    }
}
