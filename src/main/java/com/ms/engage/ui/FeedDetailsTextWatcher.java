/*
 * Keeps the comment send button usable only while the comment box holds non-blank text, switching
 * its enabled state and click listener on each edit.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class FeedDetailsTextWatcher implements TextWatcher {
    FeedDetailsTextWatcher(FeedDetailsView feedDetailsView) {
        this.view = feedDetailsView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Text made only of whitespace counts as empty. The button is disabled and also loses its
        // click listener, so a click does nothing.
        if (view.commentInput.getText().toString().trim().length() == 0) {
            view.actionButton.setEnabled(false);
            view.actionButton.setOnClickListener(null);
        } else {
            view.actionButton.setEnabled(true);
            // The activity held by activityRef must implement View.OnClickListener for this cast.
            view.actionButton.setOnClickListener((View.OnClickListener) view.activityRef.get());
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Same rule as afterTextChanged, and it reads the input field rather than the sequence
        // passed in.
        if (view.commentInput.getText().toString().trim().length() == 0) {
            view.actionButton.setEnabled(false);
            view.actionButton.setOnClickListener(null);
        } else {
            view.actionButton.setEnabled(true);
            view.actionButton.setOnClickListener((View.OnClickListener) view.activityRef.get());
        }
    }

    private final FeedDetailsView view;
}
