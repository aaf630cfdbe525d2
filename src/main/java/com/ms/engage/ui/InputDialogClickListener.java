package com.ms.engage.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Handles the confirm button of a text-input dialog. It sends the entered text, together with the
 * tag, category and extra given at construction, to the activity's sendLifecycleUpdate. Then it
 * hides the soft keyboard for the input's window and dismisses the activity's commentDialog, in
 * that order.
 */
final class InputDialogClickListener implements View.OnClickListener {
   final AdvancedTaskDetails details;
   final EditText input;
   final String tag;
   final String category;
   final String extra;

   InputDialogClickListener(AdvancedTaskDetails details, EditText input, String tag, String category, String extra) {
      this.details = details;
      this.input = input;
      this.tag = tag;
      this.category = category;
      this.extra = extra;
   }

   public final void onClick(View view) {
      String text = this.input.getText().toString();
      this.details.sendLifecycleUpdate(this.tag, this.category, text, this.extra);
      ((InputMethodManager)this.details.getSystemService("input_method")).hideSoftInputFromWindow(this.input.getWindowToken(), 0);
      this.details.commentDialog.dismiss();
   }
}
