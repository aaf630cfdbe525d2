/*
 * Holds five public int constants, each one greater than the one before.
 */
package com.ms.attune;

public final class ValueIds {
  public static final int value0 = 2131296256;
  public static final int value1 = 2131296257;
  public static final int value2 = 2131296258;
  public static final int value3 = 2131296259;
  public static final int value4 = 2131296260;
}
