package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.ViewIds;

final class ViewClickListener4 implements View.OnClickListener {
    final View view;

    ViewClickListener4(ChatMessageAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    final ChatMessageAdapter adapter;

    @Override
    public void onClick(View v) {
        // Looks up downloadView in the captured row view, not in the clicked view.
        ChatMessageAdapter.cancelDownload(view.findViewById(ViewIds.downloadView));
    }
}
