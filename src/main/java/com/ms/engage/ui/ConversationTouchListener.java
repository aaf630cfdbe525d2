/*
 * Shows the conversation screen's keyboard on every touch event of the watched view.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ConversationTouchListener implements View.OnTouchListener {
    final MAConversationScreen conversationScreen;

    ConversationTouchListener(MAConversationScreen conversationScreen) {
        this.conversationScreen = conversationScreen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        conversationScreen.showKeyboard();
        // Returning false leaves the touch unconsumed, so the view still handles it normally.
        return false;
    }
}
