package com.ms.engage.utils;

import android.content.DialogInterface;

/**
 * The OK button of an alert: closes it.
 */
final class AlertOkClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
