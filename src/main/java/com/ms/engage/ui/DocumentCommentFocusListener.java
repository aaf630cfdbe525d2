/*
 * Focus handler that calls setupPopup on the comment view when the watched view gains focus, and
 * ignores focus loss.
 */
package com.ms.engage.ui;

import android.view.View;

final class DocumentCommentFocusListener implements View.OnFocusChangeListener {
    final DocumentCommentListView view;

    DocumentCommentFocusListener(DocumentCommentListView view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.view.setupPopup();
        }
    }
}
