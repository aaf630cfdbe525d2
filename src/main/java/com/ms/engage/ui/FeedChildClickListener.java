/*
 * Handles a tap on any FeedGroupAdapter child row. It closes the popup, looks up the ContactInfo
 * at the captured group and child positions, and passes it with the adapter's activity to
 * Utility.handleNotificationClick.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ContactInfo;

final class FeedChildClickListener implements View.OnClickListener {
    final int groupPosition;
    final int childPosition;
    final FeedGroupAdapter adapter;

    FeedChildClickListener(FeedGroupAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public final void onClick(View view) {
        // Runs before the bounds check, so the popup closes even when the row has gone stale.
        if (adapter.popupWindow != null) adapter.popupWindow.dismiss();
        ArrayList<ContactInfo> adapterChildList = adapter.getChildList(groupPosition);
        // A null list, an empty list or an index past the end (for example child 2 of a 2-item
        // list) opens nothing.
        if (adapterChildList == null || adapterChildList.isEmpty() || adapterChildList.size() <= childPosition) {
            return;
        }
        ContactInfo item = adapterChildList.get(childPosition);
        Utility.handleNotificationClick(item,
                adapter.activity);
    }
}
