/*
 * View click handler tied to one dialog given at construction; a click on the view it is set on
 * dismisses that dialog.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener6 implements View.OnClickListener {
    final FeedDetailsView feedView;
    final Dialog dialog;

    DismissDialogClickListener6(FeedDetailsView feeddetailsview, Dialog dialog1) {
        feedView = feeddetailsview;
        dialog = dialog1;
    }
    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
