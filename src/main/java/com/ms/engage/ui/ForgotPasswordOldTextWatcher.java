/*
 * Keeps payrollButton enabled only while both the ID and domain fields are non-blank after
 * trimming, and re-checks after every edit of a watched field.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ForgotPasswordOldTextWatcher implements TextWatcher {
    final ForgotPasswordScreenOld screen;

    ForgotPasswordOldTextWatcher(ForgotPasswordScreenOld fpScreen) {
        this.screen = fpScreen;
    }

    public final void afterTextChanged(Editable editable) {
        String id     = screen.emailField.getText().toString().trim();
        String domain = screen.domainField.getText().toString().trim();
        if(id.length() == 0 || domain.length() == 0) {
            screen.payrollButton.setEnabled(false);
        } else {
            screen.payrollButton.setEnabled(true);
            // The editor listener is attached only once both fields have text, and nothing here
            // removes it if a field is later cleared.
            screen.emailField.setOnEditorActionListener(screen.editorActionListener);
            screen.domainField.setOnEditorActionListener(screen.editorActionListener);
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {}

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {}
}
