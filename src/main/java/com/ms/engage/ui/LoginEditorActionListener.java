/*
 * Starts the login when the password or last field reports IME action id 6.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
   final LoginView owner;

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      if(actionId == 6) {
         this.owner.doLogin();
      }

      // Returning false lets the editor carry on with its default action handling.
      return false;
   }

   LoginEditorActionListener(LoginView owner) {
      this.owner = owner;
   }
}
