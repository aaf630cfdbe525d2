/*
 * When a dialog closes, sets the adapter's highlighted position to -1 so no row stays highlighted,
 * then redraws the list. Nothing happens while the adapter is null.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DocsRefreshOnDismissListener implements DialogInterface.OnDismissListener {
    final DocsBaseActivity activity;

    DocsRefreshOnDismissListener(DocsBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (activity.adapter != null) {
            activity.adapter.setHighlightedPosition(-1);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
