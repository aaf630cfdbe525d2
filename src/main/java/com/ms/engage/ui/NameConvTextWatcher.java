/*
 * Enables the toolbar action button only while the conversation-name text has a non-space
 * character: "  " disables it and " a " enables it.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class NameConvTextWatcher implements TextWatcher {
    final NameConvScreen screen;

    NameConvTextWatcher(final NameConvScreen nameConvScreen) {
        screen = nameConvScreen;
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Null text, a missing toolbar helper or a missing button leaves the button's state
        // unchanged.
        if (s != null && screen.toolbarHelper != null) {
            final Button button = screen.toolbarHelper.getActionButton();
            if (button != null) {
                if (s != null && s.toString().trim().length() > 0) {
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }
}
