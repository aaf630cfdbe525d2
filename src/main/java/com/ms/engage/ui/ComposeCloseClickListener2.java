/*
 * Click listener that dismisses the compose screen's alertDialog, reading the field at click time.
 */
package com.ms.engage.ui;

import android.view.View;

final class ComposeCloseClickListener2 implements View.OnClickListener {
    final MAComposeScreen screen;

    ComposeCloseClickListener2(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void onClick(View view) {
        screen.alertDialog.dismiss();
    }
}
