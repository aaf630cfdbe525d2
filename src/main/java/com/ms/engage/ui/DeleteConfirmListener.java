package com.ms.engage.ui;

import android.content.DialogInterface;

import unnamed.Message2;

/**
 * Delete in FeedDetailsView's comment delete confirmation: the dialog closes and the comment is
 * deleted.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final FeedDetailsView view;
    final Message2 comment;

    DeleteConfirmListener(FeedDetailsView view, Message2 comment) {
        this.view = view;
        this.comment = comment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        view.deleteComment(comment);
    }
}
