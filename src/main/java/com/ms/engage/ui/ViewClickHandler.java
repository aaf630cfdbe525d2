/*
 * Click listener that passes the clicked view to the adapter's static cancelDownload, which
 * receives nothing else to work from.
 */
package com.ms.engage.ui;

import android.view.View;

final class ViewClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;

    ViewClickHandler(ChatMessageAdapter2 _outer) {
        adapter = _outer;
    }

    @Override
    public final void onClick(View v) {
        ChatMessageAdapter2.cancelDownload(v);
    }
}
