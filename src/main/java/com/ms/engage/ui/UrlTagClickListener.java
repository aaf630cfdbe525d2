/*
 * Opens the caption of the tagged ChatMessage as a URL when a type 16 feed row is tapped.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class UrlTagClickListener implements View.OnClickListener {
    final FeedAdapter2 adapter;

    UrlTagClickListener(FeedAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        ChatMessage message = (ChatMessage) view.getTag();
        this.adapter.openUrl(message.caption);
    }
}
