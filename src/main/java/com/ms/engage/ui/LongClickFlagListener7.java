/*
 * A long press flags the adapter as busy, so a touch listener consumes the release that ends it.
 * Returns false, so the long click stays unconsumed.
 */
package com.ms.engage.ui;

import android.view.View;

final class LongClickFlagListener7 implements View.OnLongClickListener {
    final ChatMessageAdapter adapter;

    LongClickFlagListener7(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.isBusy = true;
        return false;
    }
}
