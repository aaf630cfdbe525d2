/*
 * Runs the action picked from a comment options dialog on the view's selectedComment. That field
 * is read at click time, not captured when the dialog was built.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.R;

final class DocumentCommentOptionListener implements DialogInterface.OnClickListener {
    final DocumentCommentListView view;
    final String[] choices;

    DocumentCommentOptionListener(DocumentCommentListView view, String[] choices) {
        this.view = view;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // editing is set even when the picked label matches none of the branches.
        this.view.editing = true;
        // Either of the two labels, bmv or bmu, leads to likeComment.
        if (this.choices[which].equals(this.view.getString(R.string.bmv)) || this.choices[which].equals(this.view.getString(R.string.bmu))) {
            this.view.likeComment(this.view.selectedComment);
        } else if (this.choices[which].equals(this.view.getString(R.string.bAZ))) {
            this.view.openLinks();
        } else if (this.choices[which].equals(this.view.getString(R.string.bqW))) {
            this.view.deleteComment(this.view.selectedComment);
        } else if (this.choices[which].equals(this.view.getString(R.string.bAY))) {
            this.view.shareComment(this.view.selectedComment);
        } else if (this.choices[which].equals(this.view.getString(R.string.bny))) {
            // As in the action listener, bny asks for confirmation while bqW deletes at once.
            this.view.confirmDelete(this.view.selectedComment);
        }
    }
}
