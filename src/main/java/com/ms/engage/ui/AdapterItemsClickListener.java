/*
 * Click handler that hands the list it was built with to FeedAdapter.openAttachment on every tap,
 * so each row can carry its own attachment list.
 */
package com.ms.engage.ui;

import android.view.View;

import java.util.ArrayList;

final class AdapterItemsClickListener implements View.OnClickListener {

    private final FeedAdapter adapter;
    private final ArrayList items;

    AdapterItemsClickListener(FeedAdapter feedAdapter, ArrayList arrayList) {
        this.adapter = feedAdapter;
        this.items = arrayList;
    }

    @Override
    public final void onClick(View view) {
        adapter.openAttachment(items);
    }

}
