/*
 * Runnable that chooses a message row's click handling from how many lines its text was laid out
 * to. Text of two or more lines gets TextClickHandler on the summary and ExpandClickHandler on the
 * container, and both read the message from the view tags set here.
 */
package com.ms.engage.ui;

import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import unnamed.ChatMessage;

final class BindItemRunnable implements Runnable {

    final ChatMessageAdapter2 adapter;
    final int position;
    final TextView titleView;
    final TextView summaryView;
    final View container;

    BindItemRunnable(ChatMessageAdapter2 _outer, int position, TextView titleView, TextView summaryView, View container) {
        adapter = _outer;
        this.position = position;
        this.titleView = titleView;
        this.summaryView = summaryView;
        this.container = container;
    }

    @Override
    public final void run() {
        // Position 0 measures the adapter's own titleView rather than the one passed in.
        TextView target = (position == 0) ? adapter.titleView : titleView;

        // The list may have changed since this runnable was made; an empty list or a position past
        // its end leaves the row untouched.
        if (adapter.items.size() <= 0)
            return;
        if (adapter.items.size() <= position)
            return;

        ChatMessage mi = (ChatMessage) adapter.items.get(position);
        // getLayout is null before the view has been laid out, and that case is handled as
        // one-line text.
        Layout layout = target.getLayout();
        // text fitting on one line gets no open-on-click handling
        if (layout == null || layout.getLineCount() < 2) {
            summaryView.setOnClickListener(null);
            // Short rows keep a container click only while selection or actions are on, and
            // CollapseClickHandler reads the tagged message.
            if(adapter.selectionMode || adapter.actionsEnabled) {
                container.setTag(mi);
                container.setOnClickListener(new CollapseClickHandler(this));
            }
            else
                container.setOnClickListener(null);
            return;
        }

        summaryView.setTag(mi);
        summaryView.setOnClickListener(new TextClickHandler(this));

        container.setTag(mi);
        container.setOnClickListener(new ExpandClickHandler(this));
    }
}
