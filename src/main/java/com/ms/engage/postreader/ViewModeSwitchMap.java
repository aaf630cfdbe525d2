/*
 * Maps a ViewMode value to a switch case number, indexed by value minus one.
 */
package com.ms.engage.postreader;

final class ViewModeSwitchMap {
   static final int[] $SwitchMap$com$ms$engage$postreader$ViewMode;

   static {
      // Sized from values(), which holds three entries. STATE_TWO's slot stays 0, meaning no case.
      $SwitchMap$com$ms$engage$postreader$ViewMode = new int[ViewMode.values().length];

      try {
         // STATE_ONE (1) lands at index 0 as case 1, and STATE_THREE (3) at index 2 as case 2.
         $SwitchMap$com$ms$engage$postreader$ViewMode[ViewMode.STATE_ONE - 1] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }

      try {
         $SwitchMap$com$ms$engage$postreader$ViewMode[ViewMode.STATE_THREE - 1] = 2;
      } catch (NoSuchFieldError e) {
         ;
      }
   }
}
