/*
 * Dialog button handler that passes the pressed button or item index straight to
 * FeedsList.handleDialogChoice.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class FeedsListDialogClickListener implements DialogInterface.OnClickListener {
    FeedsListDialogClickListener(FeedsList feedsList) {
        this.list = feedsList;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        list.handleDialogChoice(which);
    }

    private final FeedsList list;
}
