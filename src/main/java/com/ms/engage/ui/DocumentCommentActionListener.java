/*
 * Runs the action picked from a comment's option dialog on the comment given at construction. The
 * picked label is matched against localized strings with case-sensitive equals.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.R;

import unnamed.Message2;

final class DocumentCommentActionListener implements DialogInterface.OnClickListener {
    final DocumentCommentListView view;
    final String[] choices;
    final Message2 target;

    DocumentCommentActionListener(DocumentCommentListView view, String[] choices, Message2 target) {
        this.view = view;
        this.choices = choices;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // editing is set before any matching, so it is true even when no label matches.
        this.view.editing = true;
        if (this.choices[which].equals(this.view.getString(R.string.bmy))) {
            this.view.showLikeMembers(this.target);
        } else if (this.choices[which].equals(this.view.getString(R.string.bAZ))) {
            this.view.openLinks();
        } else if (this.choices[which].equals(this.view.getString(R.string.bqW))) {
            this.view.deleteComment(this.target);
        } else if (this.choices[which].equals(this.view.getString(R.string.bAY))) {
            this.view.shareComment(this.target);
        } else if (!this.choices[which].equals(this.view.getString(R.string.bny))) {
        } else {
             // The bny label leads to confirmDelete, while the bqW label calls deleteComment
             // directly.
             this.view.confirmDelete(this.target);
        }
    }
}
