/*
 * Cancels the comment input dialog on the colleague wall without sending what was typed.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class CancelInputClickListener
        implements View.OnClickListener {
    final ColleagueWallFragment owner;
    final EditText input;

    CancelInputClickListener(ColleagueWallFragment colleagueWallFragment,EditText editText) {
        owner = colleagueWallFragment;
        input = editText;
    }

    /**
     * The keyboard is hidden through the input's window token first, while the input is still
     * attached, and only then is the dialog dismissed.
     */
    @Override
    public final void onClick(View view) {
        ((InputMethodManager)owner.getHostActivity().getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);
        owner.inputDialog.dismiss();
    }
}
