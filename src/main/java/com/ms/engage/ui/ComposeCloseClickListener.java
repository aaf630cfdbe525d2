/*
 * Click listener whose only job is hiding the compose screen's header through animateHeaderHide,
 * run for every click it receives.
 */
package com.ms.engage.ui;

import android.view.View;

final class ComposeCloseClickListener implements View.OnClickListener {
    final MAComposeScreen composeScreen;

    ComposeCloseClickListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void onClick(View view) {
        composeScreen.animateHeaderHide();
    }
}
