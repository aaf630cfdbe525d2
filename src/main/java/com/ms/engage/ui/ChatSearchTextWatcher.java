/*
 * Refilters the chat list after each edit to the search box. applySearchFilter works from the
 * owner's state, so the changed text is not passed to it.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ChatSearchTextWatcher implements TextWatcher {
   final MAChatListView owner;

   @Override
   public final void afterTextChanged(Editable editable) {
      this.owner.applySearchFilter();
   }

   /**
    * Only afterTextChanged acts, so the filter runs once per edit.
    */
   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   ChatSearchTextWatcher(MAChatListView owner) {
      this.owner = owner;
   }
}
