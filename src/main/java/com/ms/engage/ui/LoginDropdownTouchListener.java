/*
 * Shows the saved-domain dropdown when the domain field is pressed while it has a right-hand icon
 * and the adapter has domains.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.ms.engage.utils.Utility;

final class LoginDropdownTouchListener implements View.OnTouchListener {
   final LoginView owner;

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if(this.owner.domainField.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_DOWN) {
         if(this.owner.domainAdapter != null && this.owner.domainAdapter.getDomains() != null) {
            // The field is made non-focusable, so the press opens the list without bringing up the
            // keyboard or text editing.
            this.owner.domainField.setFocusableInTouchMode(false);
            this.owner.domainField.setFocusable(false);
            Utility.hideKeyboard((Activity)LoginView.activityRef.get());
            this.owner.domainField.showDropDown();
            return false;
         }
         // With no adapter or no domains, the press goes to the field's normal touch handling.
         return this.owner.domainField.onTouchEvent(event);
      }

      // Events other than a press, or any event while no right icon is shown, return false for the
      // view to handle.
      return false;
   }

   LoginDropdownTouchListener(LoginView owner) {
      this.owner = owner;
   }
}
