/*
 * Opens the viewer list for a news item when the row's more view is tapped, passing the item's
 * feedId and its maxLength as a string count. It marks the screen as having launched a child
 * activity, then starts the list for a result with request code 2001, which the screen has to
 * match when the result comes back.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import unnamed.MessageItem;

final class WikiViewersClickListener implements View.OnClickListener {
    final MessageItem item;
    final CompanyNewsAdapter adapter;

    WikiViewersClickListener(CompanyNewsAdapter adapter,MessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.screenRef.get(), WikiUserViewList.class);
        // the news post's id, as the feed answer names it
        intent.putExtra("newsID", item.feedId);
        // Sent as a String, not an int, so the receiving screen has to read it as a string.
        intent.putExtra("totalCount", item.maxLength + "");
        adapter.screenRef.get().childActivityLaunched = true;
        adapter.screenRef.get().startActivityForResult(intent, 2001);
    }
}
