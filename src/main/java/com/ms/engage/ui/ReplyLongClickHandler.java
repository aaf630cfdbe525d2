/*
 * Long-click listener that sets the adapter's isLoading flag for the touch listeners and returns
 * false, leaving the long click unconsumed.
 */
package com.ms.engage.ui;

import android.view.View;

final class ReplyLongClickHandler implements View.OnLongClickListener {

    final ChatMessageAdapter2 adapter;

    ReplyLongClickHandler(ChatMessageAdapter2 outerClass) {
        this.adapter = outerClass;
    }

    @Override
    public final boolean onLongClick(View v) {
        adapter.isLoading = true;
        return false;
    }
}
