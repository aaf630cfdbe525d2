/*
 * When its dialog is dismissed this listener restores the share screen's default header title, but
 * only if the screen's selected index is negative.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

 final class ShareScreenDismissHandler implements DialogInterface.OnDismissListener {
    final ShareScreen screen;

    ShareScreenDismissHandler(ShareScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (screen.selectedIndex < 0) {
            screen.setDefaultHeaderTitle();
        }
    }
}
