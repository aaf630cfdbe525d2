/*
 * Handles the keyboard action key on the custom status screen: the done action rebuilds the
 * screen's message list and consumes the event.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class StatusDoneListener implements TextView.OnEditorActionListener {
    final AddCustomStatusScreen screen;

    StatusDoneListener(AddCustomStatusScreen addcustomstatusscreen) {
        screen = addcustomstatusscreen;
    }

    @Override
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent) {
        // 6 is the IME "done" action
        if (6 == actionId) {
            screen.populateMessageList();
            return true;
        }
        // Returning false for any other action leaves it to the editor's default handling.
        return false;
    }
}
