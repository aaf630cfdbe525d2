/*
 * Opens FeedDetailsView for a tapped FeedItemAdapter row. The intent carries the item's email
 * field as "feedId" and sets FROM_NOTIFICATION. Before starting the activity, it removes the item
 * from ChatDataManager's channels and closes the popup.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;

import unnamed.ChatDataManager;

final class FeedItemClickListener implements View.OnClickListener {
    final int position;
    final FeedItemAdapter adapter;

    FeedItemClickListener(FeedItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Checks the position against the current count in case the list shrank after the row was
        // bound; positions come from getView, so none are negative.
        if (position < adapter.getCount()) {
            Intent intent = new Intent(adapter.activity, FeedDetailsView.class);

            // The id is read before removeChannel runs, so the intent keeps it whatever the
            // removal does.
            String feedID = adapter.items.get(position).email;
            intent.putExtra("feedId", feedID);
            intent.putExtra("FROM_NOTIFICATION", true);

            ChatDataManager.getInstance().removeChannel(adapter.items.get(position));

            if (adapter.popupWindow != null && adapter.popupWindow.isShowing())
                adapter.popupWindow.dismiss();

            // Only BaseActivity hosts are flagged as opened from a notification, and the flag is
            // set before the new activity starts.
            if(adapter.activity instanceof BaseActivity)
                ((BaseActivity) adapter.activity).fromNotification = true;
            adapter.activity.startActivity(intent);
        }
    }
}
