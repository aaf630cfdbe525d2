/*
 * Turns IME actions in the invite input field into key events sent to that field. It handles
 * action ids 5 and 6, and the field's own key handling reacts to them.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class InviteEditorActionListener implements TextView.OnEditorActionListener {
   final MAAddInviteColleagueScreen owner;

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      if(actionId == 5) {
         this.owner.inputField.dispatchKeyEvent(new KeyEvent(0, 62));
      } else if(actionId == 6 && this.owner.isAddColleague && !this.owner.inputField.getText().toString().isEmpty()) {
         this.owner.inputField.dispatchKeyEvent(new KeyEvent(0, 76));
      }

      // Every action is reported as handled, so the editor's default action never runs.
      return true;
   }

   InviteEditorActionListener(MAAddInviteColleagueScreen owner) {
      this.owner = owner;
   }
}
