package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.ms.engage.ViewIds;

final class LoginTextWatcher implements TextWatcher {
   final LoginView owner;

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      // The clear icon is shown only while the domain field has focus and holds non-blank text; it
      // is removed otherwise, and the dropdown arrow comes back when saved domains are offered.
      if(this.owner.domainField.isFocused() && !this.owner.domainField.getText().toString().trim().isEmpty()) {
         this.owner.domainField.setCompoundDrawablesWithIntrinsicBounds(ViewIds.domainIcon, 0, ViewIds.clearIcon, 0);
      } else {
         this.owner.domainField.setCompoundDrawablesWithIntrinsicBounds(ViewIds.domainIcon, 0, this.owner.domainAdapter != null ? ViewIds.ic_dropdown : 0, 0);
      }
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   LoginTextWatcher(LoginView owner) {
      this.owner = owner;
   }
}
