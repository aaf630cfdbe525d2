/*
 * Dialog item handler that passes the picked item index to the comment view's onDataChanged. It
 * does not dismiss the dialog itself.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DocumentCommentChoiceListener implements DialogInterface.OnClickListener {
    final DocumentCommentListView view;

    DocumentCommentChoiceListener(DocumentCommentListView view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int item) {
        this.view.onDataChanged(item);
    }
}
