/*
 * Handles keyboard actions for the conversation-name field. On Done it calls populateMessageList
 * when the trimmed name has characters, and otherwise shows a short toast with the empty-name
 * message.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;

final class NameConvEditorActionListener implements TextView.OnEditorActionListener {
    final NameConvScreen screen;

    NameConvEditorActionListener(final NameConvScreen nameConvScreen) {
        screen = nameConvScreen;
    }

    /**
     * Returns true for every action id, Done or not, so each editor action is reported as handled.
     */
    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                if (screen.convNameInput.getText().toString().trim().length() > 0) {
                    screen.populateMessageList();
                } else {
                    Utility.showToast((Context) screen.activityRef.get(), screen.getString(StringIds.emptyNameMessage), Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
