/*
 * Resets the owner's modes whenever the invite screen's view gains focus. Losing focus changes
 * nothing.
 */
package com.ms.engage.ui;

import android.view.View;

final class InviteFocusChangeListener implements View.OnFocusChangeListener {
   final MAAddInviteColleagueScreen owner;

   @Override
   public final void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         this.owner.resetModes();
      }

   }

   InviteFocusChangeListener(MAAddInviteColleagueScreen owner) {
      this.owner = owner;
   }
}
