/*
 * On the keyboard's Next action, sends a space key-down event to the recipient field.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class DocumentShareEditorActionListener implements TextView.OnEditorActionListener {
    final DocumentShareScreen screen;

    DocumentShareEditorActionListener(DocumentShareScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            this.screen.recipientField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        }
        // Returning true for every action marks it as handled, so the editor's default action does
        // not run.
        return true;
    }
}
