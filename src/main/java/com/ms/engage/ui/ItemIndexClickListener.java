/*
 * Dialog list handler that opens the link at the tapped position through FeedDetailsView.openLink,
 * so the list order must match the order openLink expects.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ItemIndexClickListener implements android.content.DialogInterface.OnClickListener {
    final FeedDetailsView feedView;

    ItemIndexClickListener(FeedDetailsView feeddetailsview) {
        feedView = feeddetailsview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        feedView.openLink(i);
    }
}
