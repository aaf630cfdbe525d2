/*
 * Single-choice dialog handler that reports a new selection to FeedsList and then closes the
 * dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class FeedsListChoiceClickListener implements DialogInterface.OnClickListener {
    FeedsListChoiceClickListener(FeedsList feedsList, int lastIndex) {
        this.list = feedsList;
        this.selectedIndex = lastIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Picking the index already selected, say 2 when lastIndex is 2, only closes the dialog.
        if (which != this.selectedIndex) {
            list.onIndexChanged(which);
        }
        dialog.dismiss();
    }

    private final FeedsList list;

    private final int selectedIndex;
}
