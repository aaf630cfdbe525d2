/*
 * Dims a view while it is pressed and restores it on release, on cancel, or when the finger slides
 * outside the view. On newer platforms it animates the view's real alpha back to the alpha the
 * view had when the listener was built. On older ones it plays a filled AlphaAnimation back to
 * full opacity. It always returns false, so the touch still reaches the view's other handlers,
 * such as click listeners.
 */
package com.ms.engage.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

final class PressAlphaTouchListener implements View.OnTouchListener {
   private Rect bounds;
   final float normalAlpha;
   final float pressedAlpha;
   float restingAlpha;
   final int animDuration;

   /**
    * The resting alpha is captured once here, so alpha changes made to the view later are not
    * reflected on release.
    */
   public PressAlphaTouchListener(View view) {
      this.restingAlpha = this.normalAlpha = 1.0F;
      this.pressedAlpha = 0.3F;
      this.animDuration = 40;
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
         this.restingAlpha = view.getAlpha();
      }

   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      switch(event.getAction()) {
      // Action codes are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel.
      case 0:
         // Bounds are in the parent's coordinates and are taken at press time for the move check
         // below.
         this.bounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation pressAnimation = new AlphaAnimation(1.0F, this.pressedAlpha);
            pressAnimation.setDuration((long)this.animDuration);
            pressAnimation.setFillAfter(true);
            view.startAnimation(pressAnimation);
         } else {
            view.animate().setDuration((long)this.animDuration).alpha(this.pressedAlpha);
         }
         break;
      case 1:
      case 3:
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation releaseAnimation = new AlphaAnimation(this.pressedAlpha, this.normalAlpha);
            releaseAnimation.setDuration((long)this.animDuration);
            releaseAnimation.setFillAfter(true);
            view.startAnimation(releaseAnimation);
         } else {
            view.animate().setDuration((long)this.animDuration).alpha(this.restingAlpha);
         }
         break;
      // Example: for a view spanning parent x 100 to 300, a touch at local x 250 maps to 350,
      // which is outside the bounds, so the view fades back.
      case 2:
         // Restore the alpha once the finger leaves the view's bounds
         if(this.bounds != null && view != null && !this.bounds.contains(view.getLeft() + (int)event.getX(), view.getTop() + (int)event.getY())) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
               AlphaAnimation leaveAnimation = new AlphaAnimation(this.pressedAlpha, this.normalAlpha);
               leaveAnimation.setDuration((long)this.animDuration);
               leaveAnimation.setFillAfter(true);
               view.startAnimation(leaveAnimation);
            } else {
               view.animate().setDuration((long)this.animDuration).alpha(this.restingAlpha);
            }
         }
      }

      return false;
   }
}
