/*
 * Calls the owner's resetModes on every touch event.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class InviteTouchListener implements View.OnTouchListener {
   final MAAddInviteColleagueScreen owner;

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      this.owner.resetModes();
      // Returning false lets the view still process the touch itself.
      return false;
   }

   InviteTouchListener(MAAddInviteColleagueScreen owner) {
      this.owner = owner;
   }
}
