/*
 * When a dialog is dismissed, clears the page list's highlighted row, with -1 meaning no row, and
 * redraws the list if the adapter exists.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class PostDialogRefreshListener implements DialogInterface.OnDismissListener {
    final PostView owner;

    PostDialogRefreshListener(PostView activity) {
        owner = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.wikiAdapter != null) {
            owner.wikiAdapter.setSelectedPosition(-1);
            owner.wikiAdapter.notifyDataSetChanged();
        }
    }
}
