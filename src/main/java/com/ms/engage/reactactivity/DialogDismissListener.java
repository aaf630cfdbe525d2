/*
 * Listener for the dismissal of RoosterReactActivity's option dialog; it calls dismiss on the
 * dialog interface it is handed.
 */
package com.ms.engage.reactactivity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {

    final RoosterReactActivity activity;

    DialogDismissListener(RoosterReactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dy) {
        dy.dismiss();
    }
}
