package com.ms.engage.utils;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * When the reaction picker closes, the screen behind it is refreshed so that a reaction chosen in
 * it shows in its counts.
 */
final class ReactionDialogDismissListener implements DialogInterface.OnDismissListener {

    private final Dialog dialog;

    ReactionDialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (d == dialog) {
            UiUtils.refreshCurrentActivity();
        }
    }
}
