/*
 * Submits the text typed in the wall's comment dialog and closes the dialog.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import unnamed.MessageItem;

final class SaveInputClickListener
        implements View.OnClickListener {
    final ColleagueWallFragment owner;
    final EditText input;
    final String key;
    final MessageItem callback;

    SaveInputClickListener(ColleagueWallFragment colleagueWallFragment,EditText editText,String string,MessageItem messageItem) {
        owner = colleagueWallFragment;
        input = editText;
        key = string;
        callback = messageItem;
    }

    @Override
    public final void onClick(View view) {
        // The text is read and sent through sendComment with the stored key and callback before
        // the keyboard is hidden and the dialog dismissed. Empty text is passed on as it is.
        String string = input.getText().toString();
        owner.sendComment(key, string, callback);
        ((InputMethodManager)owner.getHostActivity().getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);
        owner.inputDialog.dismiss();
    }
}
