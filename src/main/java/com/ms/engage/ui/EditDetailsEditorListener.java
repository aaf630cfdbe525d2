/*
 * Renames the conversation through editActivity when the keyboard's Done action fires on the edit
 * field.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditDetailsEditorListener implements TextView.OnEditorActionListener {
    final MAEditConvDetailsActivity editActivity;

    EditDetailsEditorListener(MAEditConvDetailsActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_DONE) {
            editActivity.renameConversation();
        }
        // True is returned for all action ids, so other editor actions are consumed without
        // effect.
        return true;
    }
}
