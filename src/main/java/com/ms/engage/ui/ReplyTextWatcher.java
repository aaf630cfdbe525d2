package com.ms.engage.ui;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import unnamed.ChatMessage;

/**
 * Reply dialog of ChatMessageAdapter: once the two-letter reply is complete the dialog closes and
 * the message is marked as read.
 */
final class ReplyTextWatcher implements TextWatcher {
    final ChatMessageAdapter adapter;
    final EditText replyInput;
    final View view;
    final ChatMessage message;
    final Dialog dialog;

    ReplyTextWatcher(ChatMessageAdapter adapter, EditText replyInput, View view, ChatMessage message, Dialog dialog) {
        this.adapter = adapter;
        this.replyInput = replyInput;
        this.view = view;
        this.message = message;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 2) {
            replyInput.removeTextChangedListener(this);
            dialog.dismiss();
            ChatMessageAdapter.access$3800(adapter, message, view);
        }
    }
}
