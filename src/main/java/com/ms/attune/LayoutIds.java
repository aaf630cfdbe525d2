/*
 * Holds twelve int identifiers as public compile-time constants in a final class with no methods
 * or state.
 */
package com.ms.attune;

public final class LayoutIds {
  /**
   * Values rise by one per name through layout11; Java inlines such constants into code that reads
   * them, so changing one needs that code recompiled.
   */
  public static final int layout0 = 2131427328;
  public static final int layout1 = 2131427329;
  public static final int layout2 = 2131427330;
  public static final int layout3 = 2131427331;
  public static final int layout4 = 2131427332;
  public static final int layout5 = 2131427333;
  public static final int layout6 = 2131427334;
  public static final int layout7 = 2131427335;
  public static final int layout8 = 2131427336;
  public static final int layout9 = 2131427337;
  public static final int layout10 = 2131427338;
  public static final int layout11 = 2131427339;
}
