/*
 * Turns on search in the owner whenever its view is touched. Returning false lets the view still
 * handle the touch.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ShareTouchListener implements View.OnTouchListener {
   final MAColleagueListForShare owner;

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      this.owner.setSearchEnabled(true);
      return false;
   }

   ShareTouchListener(MAColleagueListForShare owner) {
      this.owner = owner;
   }
}
