/*
 * Manages touches on the login domain field. It re-enables the login id field, shows the clear
 * icon when the text is not blank, and clears the login id when a touch lifts over the right-hand
 * icon.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

import com.ms.engage.ViewIds;

final class LoginClearTouchListener implements View.OnTouchListener {
   final LoginView owner;

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      this.owner.enableLoginIdField();
      if(!this.owner.domainField.getText().toString().trim().isEmpty()) {
         this.owner.domainField.setCompoundDrawablesWithIntrinsicBounds(ViewIds.domainIcon, 0, ViewIds.clearIcon, 0);
      }

      // A touch on the right-hand drawable clears the field when released.
      if(this.owner.domainField.getCompoundDrawables()[2] != null
            && event.getX() > this.owner.domainField.getWidth() - this.owner.domainField.getPaddingRight()
            - this.owner.domainField.getCompoundDrawables()[2].getIntrinsicWidth()) {
         if(event.getAction() == MotionEvent.ACTION_UP) {
            this.owner.setLoginIdText("");
            // Returning false on release lets the view run its own onTouchEvent for this event.
            return false;
         }
         return this.owner.domainField.onTouchEvent(event);
      }
      return this.owner.domainField.onTouchEvent(event);
   }

   LoginClearTouchListener(LoginView owner) {
      this.owner = owner;
   }
}
