/*
 * Marks the adapter busy on a long press and returns false so the long click is not consumed; the
 * touch listeners then swallow the following finger-up.
 */
package com.ms.engage.ui;

import android.view.View;

final class LongPressFlagListener implements View.OnLongClickListener {
    final ChatMessageAdapter adapter;

    LongPressFlagListener(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.isBusy = true;
        return false;
    }
}
