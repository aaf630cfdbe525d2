/*
 * Focus handler that calls updateHint on the share screen whenever the watched view gains focus;
 * losing focus does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

final class DocumentShareFocusListener implements View.OnFocusChangeListener {
    final DocumentShareScreen screen;

    DocumentShareFocusListener(DocumentShareScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.screen.updateHint();
        }
    }
}
