/*
 * Focus handler that calls setupPopup on the add-coworker screen each time the watched view gains
 * focus; losing focus does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

final class CoworkerFocusListener implements View.OnFocusChangeListener {
    final AddCoworkerScreen screen;

    CoworkerFocusListener(AddCoworkerScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            this.screen.setupPopup();
        }
    }
}
