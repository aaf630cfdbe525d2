/*
 * After every edit, marks the attachment container selected when the compose text holds anything
 * besides whitespace, and unselected otherwise. Its selected state therefore tracks whether there
 * is text to send: "  " trims to length 0 and leaves it unselected. The tag is "send" in both
 * cases.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SendButtonWatcher implements TextWatcher {
    final MAComposeScreen composeScreen;

    SendButtonWatcher(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (composeScreen.messageEditText.getText().toString().trim().length() == 0) {
            composeScreen.attachmentContainer.setSelected(false);
            composeScreen.attachmentContainer.setTag("send");
            return;
        }
        composeScreen.attachmentContainer.setSelected(true);
        composeScreen.attachmentContainer.setTag("send");
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
