/*
 * Dialog button handler whose whole action is to dismiss the clicked dialog; which button was
 * pressed is ignored.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class SimpleDismissListener implements android.content.DialogInterface.OnClickListener {
    final FeedDetailsView feedView;

    SimpleDismissListener(FeedDetailsView feeddetailsview) {
        feedView = feeddetailsview;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {

        dialoginterface.dismiss();
    }
}
