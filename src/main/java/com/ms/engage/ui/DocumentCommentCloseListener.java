/*
 * Close button handler that calls finishWithResult before finish, so finishWithResult runs while
 * the screen is still open.
 */
package com.ms.engage.ui;

import android.view.View;

final class DocumentCommentCloseListener implements View.OnClickListener {
    final DocumentCommentListView view;

    DocumentCommentCloseListener(DocumentCommentListView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        this.view.finishWithResult();
        this.view.finish();
    }
}
