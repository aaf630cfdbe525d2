/*
 * Dismiss listener for a compose-screen dialog that calls dismiss on the same dialog interface it
 * receives.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ComposeCloseDismissListener implements DialogInterface.OnDismissListener {
    final MAComposeScreen screen;

    ComposeCloseDismissListener(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
