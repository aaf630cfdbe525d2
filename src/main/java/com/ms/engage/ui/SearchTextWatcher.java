/*
 * Watches a text field in a message dialog. When the trimmed text is exactly two characters and
 * the network is connected, it schedules a DelayedSearchRunnable that sends that text as the
 * message's acknowledgement. The runnable reads the adapter, item, root view and dialog back from
 * this watcher's fields.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

final class SearchTextWatcher implements TextWatcher {
    final EditText searchField;
    final View rootView;
    final ChatMessage item;
    final Dialog dialog;

    SearchTextWatcher(ChatMessageAdapter adapter, EditText searchField,
                      View rootView, ChatMessage item, Dialog dialog) {
        super();
        this.adapter = adapter;
        this.searchField = searchField;
        this.rootView = rootView;
        this.item = item;
        this.dialog = dialog;
    }

    final ChatMessageAdapter adapter;

    @Override
    public void afterTextChanged(Editable s) {
        // The length must be exactly 2, not at least 2. For example, "ab" qualifies and "abc" does
        // not, and surrounding spaces are dropped by trim.
        if (s.toString().trim().length() == 2 && Utility.isNetworkConnected2(adapter.context)) {
            try {
                final String newText = s.toString().trim();
                // The text is trimmed and captured now, so edits made during the 400 ms wait don't
                // change what the runnable sends.
                searchField.postDelayed(new DelayedSearchRunnable(this, newText), 400L);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
