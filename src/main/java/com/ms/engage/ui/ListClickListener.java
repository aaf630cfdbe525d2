/*
 * Passes the item list captured at construction to owner.openAttachment on every click; which view
 * was clicked makes no difference.
 */
package com.ms.engage.ui;

import android.view.View;

import java.util.ArrayList;

final class ListClickListener implements View.OnClickListener {

    private final ArrayList items;
    private final FeedListAdapter2 owner;

    ListClickListener(FeedListAdapter2 owner, ArrayList items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onClick(View v) { owner.openAttachment(items); }

}
