/*
 * Post button for the reply dialog. It reads the typed text and hands it, with the title and feed,
 * to showCommentDialog, then hides the keyboard and closes replyDialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.MessageItem;

final class FeedsListPostClickListener implements View.OnClickListener {
    FeedsListPostClickListener(FeedsList feedsList, EditText editText, String title, MessageItem feed) {
        this.list = feedsList;
        this.input = editText;
        this.text = title;
        this.feed = feed;
    }

    @Override
    public final void onClick(View view) {
        // The text is read before the dialog closes, and it is passed untrimmed even when empty.
        String enteredText = input.getText().toString();
        list.showCommentDialog(text, enteredText, feed);
        InputMethodManager inputManager = (InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        list.replyDialog.dismiss();
    }

    private final FeedsList list;
    private final EditText input;
    private final String text;
    private final MessageItem feed;
}
