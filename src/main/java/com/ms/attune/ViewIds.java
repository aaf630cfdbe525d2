/*
 * Defines fifteen int constants, view0 through view14, each equal to 0x7f050000 plus its index.
 */
package com.ms.attune;

public final class ViewIds {
	/**
	 * As compile-time constants, these values are copied into the code that reads them, so
	 * changing one requires recompiling that code.
	 */
	public final static int view0 = 0x7f050000;
	public final static int view1 = 0x7f050001;
	public final static int view2 = 0x7f050002;
	public final static int view3 = 0x7f050003;
	public final static int view4 = 0x7f050004;
	public final static int view5 = 0x7f050005;
	public final static int view6 = 0x7f050006;
	public final static int view7 = 0x7f050007;
	public final static int view8 = 0x7f050008;
	public final static int view9 = 0x7f050009;
	public final static int view10 = 0x7f05000a;
	public final static int view11 = 0x7f05000b;
	public final static int view12 = 0x7f05000c;
	public final static int view13 = 0x7f05000d;
	/**
	 * The last value is 0x7f050000 plus 14, which is 0x7f05000e.
	 */
	public final static int view14 = 0x7f05000e;
}
