/*
 * Handles the keyboard's Done action on the conversation search field. It does so by sending a
 * synthetic slash key-down to searchView, not by calling a search method directly.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ConversationEditorActionListener implements TextView.OnEditorActionListener {
    final MAConversationScreen conversationScreen;

    ConversationEditorActionListener(MAConversationScreen conversationScreen) {
        this.conversationScreen = conversationScreen;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if(actionId == EditorInfo.IME_ACTION_DONE)
        {
            // Empty search text makes Done a no-op.
            if (!conversationScreen.searchView.getText().toString().isEmpty()) {
                conversationScreen.searchView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SLASH));
            }
        }
        // Returns true for every action id, so no editor action reaches the default handling.
        return true;
    }
}
