/*
 * Cancel button for the feed list's reply dialog. It hides the soft keyboard using the input
 * field's window token, then dismisses replyDialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class FeedsListCancelClickListener implements View.OnClickListener {
    FeedsListCancelClickListener(FeedsList feedsList, EditText command) {
        list = feedsList;
        input = command;
    }

    @Override
    public final void onClick(View clickedView) {
        // The keyboard is hidden first, while the input still belongs to the open dialog's window.
        InputMethodManager inputManager = (InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        list.replyDialog.dismiss();
    }

    private final FeedsList list;

    private final EditText input;
}
