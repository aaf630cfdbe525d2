/*
 * Sets the shared isBusy flag when a long press happens, so a touch listener swallows the finger
 * lift. Returns false, leaving the event unconsumed.
 */
package com.ms.engage.ui;

import android.view.View;

final class LongClickFlagListener6 implements View.OnLongClickListener {
    final ChatMessageAdapter adapter;

    LongClickFlagListener6(ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.isBusy = true;
        return false;
    }
}
