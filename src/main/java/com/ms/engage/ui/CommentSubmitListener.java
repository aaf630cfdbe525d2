/*
 * Submits the typed comment for a given feed id through FeedDetailsView.postComment, then hides
 * the keyboard and dismisses the active dialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class CommentSubmitListener implements View.OnClickListener {
    final FeedDetailsView feedView;
    final EditText input;
    final String feedId;

    CommentSubmitListener(FeedDetailsView feeddetailsview, EditText edittext, String s) {
        feedView = feeddetailsview;
        input = edittext;
        feedId = s;
    }

    @Override
    public final void onClick(View view) {
        // No trimming or empty check happens here; the raw text goes to postComment as typed.
        String body = input.getText().toString();
        feedView.postComment(body, feedId, feedView.feed);
        InputMethodManager inputmethodmanager = (InputMethodManager) feedView.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        feedView.activeDialog.dismiss();
    }
}
