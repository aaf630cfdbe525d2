/*
 * Dialog button handler that dismisses the dialog and then calls FeedDetailsView.loadFeed, so the
 * feed reloads once the prompt has closed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DismissAndRefreshListener implements DialogInterface.OnClickListener
{
    final FeedDetailsView feedView;
    DismissAndRefreshListener(FeedDetailsView feeddetailsview)
    {
        feedView = feeddetailsview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        feedView.loadFeed();
    }
}
