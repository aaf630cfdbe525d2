/*
 * Passes the index of the choice tapped in the link dialog to the comment screen's openLink.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class PostCommentDialogListener implements DialogInterface.OnClickListener {
    final PostCommentListView owner;

    PostCommentDialogListener(PostCommentListView activity) {
        owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.openLink(which);
    }
}
