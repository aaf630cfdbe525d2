/*
 * Three view-mode states as int constants 1 to 3, with a values() method that hands out a copy of
 * the ordered list.
 */
package com.ms.engage.postreader;

// Enum values represented as plain int constants.
public final class ViewMode {
   public static final int STATE_ONE = 1;
   public static final int STATE_THREE = 3;
   public static final int STATE_TWO = 2;
   private static final int[] $VALUES = new int[]{STATE_ONE, STATE_TWO, STATE_THREE};

   private ViewMode(String name, int ordinal) {
   }

   public static int[] values() {
      // Returns a copy, so callers cannot change the shared order.
      return $VALUES.clone();
   }
}
