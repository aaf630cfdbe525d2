/*
 * Marks the owner fragment as changed whenever the search text changes.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher4 implements TextWatcher {
   final ManageSectionFragment owner;

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      // The flag is set on every keystroke and never cleared here. Resetting it is left to the
      // fragment.
      this.owner.changed = true;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   SearchTextWatcher4(ManageSectionFragment owner) {
      this.owner = owner;
   }
}
