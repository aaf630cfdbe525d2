/*
 * Click listener that collapses the screen's bottom sheet by calling collapseSheet on each click,
 * regardless of the clicked view.
 */
package com.ms.engage.ui;

import android.view.View;

final class ComposeClickListener implements View.OnClickListener {
    final MAComposeScreen composeScreen;

    ComposeClickListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void onClick(View view) {
        composeScreen.collapseSheet();
    }
}
