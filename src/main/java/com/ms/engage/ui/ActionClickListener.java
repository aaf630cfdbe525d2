package com.ms.engage.ui;

import android.view.View;

import unnamed.Message2;

/**
 * Tap on an author's picture in DiscussionAdapter: opens that author's profile.
 */
final class ActionClickListener implements View.OnClickListener {
    final DiscussionAdapter adapter;
    final Message2 message;

    ActionClickListener(DiscussionAdapter adapter, Message2 message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        adapter.openProfile(message.userId);
    }
}
