package com.ms.engage.ui;

import android.content.DialogInterface;

/**
 * No in FeedListFragment2's delete confirmation: the dialog closes and the feed stays.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {
    final FeedListFragment2 fragment;

    DeleteCancelListener(FeedListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
