/*
 * Enables payrollButton after each edit only when the required fields are non-blank after
 * trimming, and attaches the editor listener to those fields once they are. Which fields are
 * required depends on the app's package name and on whether the domain container is visible.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ms.engage.ViewIds;

final class ForgotPasswordTextWatcher implements TextWatcher {
    final ForgotPasswordScreen screen;

    ForgotPasswordTextWatcher(ForgotPasswordScreen fpScreen) {
        this.screen = fpScreen;
    }

    public final void afterTextChanged(Editable editable) {
        String emailId = screen.emailField.getText().toString().trim();
        // Only one specific package name with the domain container GONE needs just the ID. Every
        // other case needs both ID and domain, so ID "a" with an empty domain leaves the button
        // disabled.
        if (screen.getPackageName().equals("com.ms.superdrug") && screen.findViewById(ViewIds.domainContainer).getVisibility() == View.GONE) {
            if(emailId.length() != 0) {
                screen.payrollButton.setEnabled(true);
                screen.emailField.setOnEditorActionListener(screen.editorActionListener);
            } else {
                screen.payrollButton.setEnabled(false);
            }
        }
        else {
            String domainAddr = screen.domainField.getText().toString().trim();
            if(emailId.length() != 0 && domainAddr.length() != 0) {
                screen.payrollButton.setEnabled(true);
                screen.emailField.setOnEditorActionListener(screen.editorActionListener);
                screen.domainField.setOnEditorActionListener(screen.editorActionListener);
            } else {
                screen.payrollButton.setEnabled(false);
            }
        }
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {}

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {}
}
