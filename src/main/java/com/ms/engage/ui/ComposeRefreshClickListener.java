/*
 * Click listener that, on every click, asks the compose screen to hide its header with animation
 * via animateHeaderHide.
 */
package com.ms.engage.ui;

import android.view.View;

final class ComposeRefreshClickListener implements View.OnClickListener {
    final MAComposeScreen composeScreen;

    ComposeRefreshClickListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void onClick(View view) {
        composeScreen.animateHeaderHide();
    }
}
