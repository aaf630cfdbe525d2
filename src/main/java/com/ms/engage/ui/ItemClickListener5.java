/*
 * On a tap, marks a feed row selected with the feed_item_selected color at half opacity. When the
 * network is connected and the message is not read-only, it also shows the spinner, hides the
 * keyboard and asks the adapter to acknowledge the message.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.R;
import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class ItemClickListener5 implements View.OnClickListener {
    final FeedAdapter2 adapter;
    final FeedViewHolder2 holder;

    ItemClickListener5(FeedAdapter2 adapter, FeedViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        this.holder.highlightContainer.setBackgroundColor(adapter.activity.getResources().getColor(R.color.feed_item_selected));
        this.holder.highlightContainer.setAlpha(0.5f);
        // The tag is set on itemContainer by onBindViewHolder; the highlight stays even when no
        // request is sent, until the row is bound again.
        ChatMessage message = (ChatMessage) view.getTag();
        if (Utility.isNetworkConnected2(this.adapter.activity)  && !message.isReadOnly) {
            this.holder.progressBar.setVisibility(View.VISIBLE);

            Utility.hideKeyboard(this.adapter.baseActivity);
            this.adapter.openItemDetail(message);
        }

    }
}
