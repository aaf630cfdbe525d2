/*
 * Click handler that looks up the download-cancel child inside the view captured at construction
 * and passes it to ChatMessageAdapter.cancelDownload; the clicked view itself is not used.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.ViewIds2;

final class FindViewClickListener implements View.OnClickListener {
    final View view;
    final ChatMessageAdapter adapter;


    FindViewClickListener(ChatMessageAdapter chatMessageAdapter, View view) {
        this.adapter = chatMessageAdapter;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ChatMessageAdapter.cancelDownload(view.findViewById(ViewIds2.downloadCancelView));
    }
}
