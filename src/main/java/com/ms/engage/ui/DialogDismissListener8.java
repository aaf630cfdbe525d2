/*
 * Dialog button handler whose only action is to dismiss the clicked dialog, whichever button was
 * pressed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class DialogDismissListener8 implements android.content.DialogInterface.OnClickListener {
    final FeedDetailsView feedView;

    DialogDismissListener8(FeedDetailsView feeddetailsview) {
        feedView = feeddetailsview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
