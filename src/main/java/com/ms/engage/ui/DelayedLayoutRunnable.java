/*
 * Posted to run after a message row is laid out, when its TextView can report a line count, and
 * chooses the click listeners for the row's expand text and more button from that count and the
 * adapter's selection mode.
 */
package com.ms.engage.ui;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import unnamed.ChatMessage;

final class DelayedLayoutRunnable implements Runnable {
    final ChatMessageAdapter adapter;
    final int position;
    final TextView titleView;
    final TextView expandView;
    final View moreButton;

    DelayedLayoutRunnable(ChatMessageAdapter chatMessageAdapter, final int position, final TextView textView, final TextView textView2, final View view) {
        this.adapter = chatMessageAdapter;
        this.position = position;
        this.titleView = textView;
        this.expandView = textView2;
        this.moreButton = view;
    }

    @Override
    public void run() {
        // Row 0 measures the adapter's firstTextView instead of the given title view.
        TextView lines = (position == 0) ? adapter.firstTextView : titleView;
        // The list may have shrunk since this task was posted; a stale or empty position leaves
        // the listeners as they were.
        if (adapter.items.size() <= 0 || adapter.items.size() <= position)
            return;
        ChatMessage chatMessage = (ChatMessage) adapter.items.get(position);
        // getLayout is null before the view is laid out, which takes the single-line branch.
        Layout layout = lines.getLayout();
        // Multi-line text opens the message; otherwise only selection mode reacts to clicks
        if (layout != null && layout.getLineCount() >= 2) {
            expandView.setOnClickListener(new MultiLineOpenListener(this, chatMessage));
            moreButton.setOnClickListener(new MultiLineShareListener(this, chatMessage));
        } else {
            expandView.setOnClickListener(null);
            if (adapter.selectionMode) {
                moreButton.setOnClickListener(new SingleLineSelectListener(this, chatMessage));
            } else {
                moreButton.setOnClickListener(null);
            }
        }
    }
}
