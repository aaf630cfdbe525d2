/*
 * Shows the conversation screen's keyboard whenever the watched view gains focus.
 */
package com.ms.engage.ui;

import android.view.View;

final class ConversationFocusListener implements View.OnFocusChangeListener {
    final MAConversationScreen conversationScreen;

    ConversationFocusListener(MAConversationScreen conversationScreen) {
        this.conversationScreen = conversationScreen;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing, so the keyboard is not hidden here.
        if (hasFocus) {
            conversationScreen.showKeyboard();
        }
    }
}
