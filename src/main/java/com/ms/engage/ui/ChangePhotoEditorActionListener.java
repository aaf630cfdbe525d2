/*
 * Refreshes the owner's notification list when the editor reports action id 6.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class ChangePhotoEditorActionListener implements TextView.OnEditorActionListener {
   final MAChangePhotoScreen owner;

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      if(actionId == 6) {
         this.owner.populateNotificationList();
      }

      // Returning false leaves the editor's default handling of the action in place.
      return false;
   }

   ChangePhotoEditorActionListener(MAChangePhotoScreen owner) {
      this.owner = owner;
   }
}
