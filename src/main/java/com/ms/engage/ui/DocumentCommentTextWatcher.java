/*
 * Keeps the comment send button in step with the input. The button is enabled, with the activity
 * as its click listener, only while the trimmed comment text is non-empty.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class DocumentCommentTextWatcher implements TextWatcher {
    final DocumentCommentListView view;

    DocumentCommentTextWatcher(DocumentCommentListView view) {
        this.view = view;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // change Send Message button state to enable if:
        //      => EditText is not empty.
        if (this.view.commentInput.getText().toString().trim().length() == 0) {
            // Whitespace-only text counts as empty. The listener is also removed, so a disabled
            // button has no click handler attached.
            this.view.sendButton.setEnabled(false);
            this.view.sendButton.setOnClickListener(null);
        } else {
            this.view.sendButton.setEnabled(true);
            // activityRef.get() must return a View.OnClickListener, or the cast fails. If it
            // returns null, the button is enabled with no handler.
            this.view.sendButton.setOnClickListener((View.OnClickListener) this.view.activityRef.get());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // change Send Message button state to enable if:
        //      => EditText is not empty.
        if (this.view.commentInput.getText().toString().trim().length() == 0) {
            this.view.sendButton.setEnabled(false);
            this.view.sendButton.setOnClickListener(null);
        } else {
            this.view.sendButton.setEnabled(true);
            this.view.sendButton.setOnClickListener((View.OnClickListener) this.view.activityRef.get());
        }
    }
}
