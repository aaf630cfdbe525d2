package com.ms.engage.widget;

import android.view.View;

public final class ViewPressEffects {
   /**
    * Replaces any touch listener the view already has with the press-alpha effect.
    */
   public static void attach(View view) {
      view.setOnTouchListener(new PressAlphaTouchListener(view));
   }

   private static void detach(View view) {
      view.setOnTouchListener(null);
   }
}
