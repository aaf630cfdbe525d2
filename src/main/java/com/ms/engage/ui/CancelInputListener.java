/*
 * Cancels the comment input dialog: it hides the soft keyboard tied to the input's window, clears
 * any checked filter option, then dismisses the view's active dialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class CancelInputListener implements View.OnClickListener {
    final FeedDetailsView feedView;
    final EditText input;
    CancelInputListener(FeedDetailsView feeddetailsview, EditText edittext) {
        feedView = feeddetailsview;
        input = edittext;
    }
    @Override
    public final void onClick(View view) {
        InputMethodManager inputmethodmanager = (InputMethodManager)feedView.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so it runs while the dialog is still showing.
        inputmethodmanager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        if(feedView.filterGroup !=null) {
            feedView.filterGroup.clearCheck();
        }
        feedView.activeDialog.dismiss();
    }
}
