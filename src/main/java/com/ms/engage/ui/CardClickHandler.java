/*
 * Click listener that starts downloading a message from a card, but only with a network connection
 * and while the message is not already downloading. Before the adapter's startDownload runs, it
 * hides the actions row, dims the overlay to half opacity, disables the clicked view against
 * repeat taps and shows the progress bar.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class CardClickHandler implements View.OnClickListener {

    final ChatMessageAdapter2 adapter;
    final LinearLayout actionsView;
    final CardView overlayView;
    final ProgressBar progressView;

    CardClickHandler(ChatMessageAdapter2 _outer, LinearLayout actionsView, CardView overlayView, ProgressBar progressView) {
        adapter = _outer;
        this.actionsView = actionsView;
        this.overlayView = overlayView;
        this.progressView = progressView;
    }

    @Override
    public final void onClick(View v) {
        ChatMessage message = (ChatMessage) v.getTag();
        if (Utility.isNetworkConnected2(adapter.context)) {
            // isDownloading stops a second download of the same message; offline clicks also do
            // nothing.
            if (message.isDownloading) {
                return;
            }
            actionsView.setVisibility(View.GONE);
            overlayView.setAlpha(0.50f);
            v.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);
            Utility.hideKeyboard(adapter.activity);
            ChatMessageAdapter2.startDownload(adapter,message);
        }
    }
}
