/*
 * Long-click listener that sets the adapter's isLoading flag and returns false, leaving the long
 * click unconsumed for other handling.
 */
package com.ms.engage.ui;

import android.view.View;

final class ItemLongClickHandler implements View.OnLongClickListener {

    final ChatMessageAdapter2 adapter;

    ItemLongClickHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final boolean onLongClick(View view) {
        adapter.isLoading= true;
        return false;
    }
}
