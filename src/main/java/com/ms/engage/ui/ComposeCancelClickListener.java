/*
 * Click listener that forwards every click, whatever view fired it, to
 * MAComposeScreen.animateHeaderHide to hide the header with animation.
 */
package com.ms.engage.ui;

import android.view.View;

final class ComposeCancelClickListener implements View.OnClickListener {
    final MAComposeScreen composeScreen;

    ComposeCancelClickListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final void onClick(View view) {
        composeScreen.animateHeaderHide();
    }
}
