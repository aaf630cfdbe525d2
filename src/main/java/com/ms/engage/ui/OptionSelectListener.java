/*
 * Dialog list handler that reads the tapped option's text from the array, passes it to
 * FeedDetailsView.changeVisibility, and then closes the dialog.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class OptionSelectListener implements DialogInterface.OnClickListener {
    final FeedDetailsView feedView;
    final String[] options;

    OptionSelectListener(FeedDetailsView feeddetailsview, String[] as) {
        feedView = feeddetailsview;
        options = as;
    }
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        String item = options[i];
        feedView.changeVisibility(item);
        dialoginterface.dismiss();
    }
}
