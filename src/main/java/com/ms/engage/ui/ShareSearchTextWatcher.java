/*
 * Filters the share list after each edit using the trimmed search text. Whitespace-only input
 * passes an empty string.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ShareSearchTextWatcher implements TextWatcher {
   final MAColleagueListForShare owner;

   @Override
   public final void afterTextChanged(Editable editable) {
      this.owner.filterList(editable.toString().trim());
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   ShareSearchTextWatcher(MAColleagueListForShare owner) {
      this.owner = owner;
   }
}
