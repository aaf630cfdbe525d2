/*
 * Keeps the send button in step with the comment field: it is enabled and wired to the screen's
 * click handler only while the field holds text that is not just spaces.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PostCommentTextWatcher implements TextWatcher {
    final PostCommentListView owner;

    PostCommentTextWatcher(PostCommentListView activity) {
        owner = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole field is read rather than the change arguments, so "  " counts as empty and
        // disables sending.
        if (owner.commentInput.getText().toString().trim().length() == 0) {
            owner.sendButton.setEnabled(false);
            owner.sendButton.setOnClickListener(null);
        } else {
            owner.sendButton.setEnabled(true);
            // Removing the listener while the field is empty keeps taps from sending; here the
            // screen's activity reference becomes the listener again.
            owner.sendButton.setOnClickListener((View.OnClickListener) owner.activityRef.get());
        }

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The same check runs after each edit, so the button state always matches the final text.
        if (owner.commentInput.getText().toString().trim().length() == 0) {
            owner.sendButton.setEnabled(false);
            owner.sendButton.setOnClickListener(null);
        } else {
            owner.sendButton.setEnabled(true);
            owner.sendButton.setOnClickListener((View.OnClickListener) owner.activityRef.get());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
