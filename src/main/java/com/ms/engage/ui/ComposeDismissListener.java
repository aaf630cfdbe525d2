/*
 * Dismiss listener for a compose-screen dialog that calls dismiss on the same dialog interface it
 * receives.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ComposeDismissListener implements DialogInterface.OnDismissListener {
    final MAComposeScreen screen;

    ComposeDismissListener(MAComposeScreen composeScreen) {
        screen = composeScreen;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
