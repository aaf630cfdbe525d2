/*
 * Updates the custom status screen's remaining-character counter as the user types, counting
 * against a 150-character limit.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.ms.engage.StringIds;

final class StatusLengthWatcher implements TextWatcher {
    StatusLengthWatcher(AddCustomStatusScreen customStatusScreen) {
        this.screen = customStatusScreen;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int count, int after) {
        int limit = 150;
        // The remaining count is 150 minus the current length: 20 typed characters show "130" in
        // the remainingCharacters format.
        screen.charCountView.setText(String.format(screen.getString(StringIds.remainingCharacters), String.valueOf(limit - text.length())));
    }

    @Override
    public final void afterTextChanged(Editable text) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    private final AddCustomStatusScreen screen;
}
