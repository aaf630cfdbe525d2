/*
 * Defines 54 int constants with the upper half 0x7f03, numbered in the same letter order as Attrs:
 * single lowercase letters, then single uppercase letters, then two-letter names. The lower halves
 * run without gaps from 0x0000 to 0x0035, so each value is distinct.
 */
package com.ms.attune;

/**
 * Every field is a static final literal, so readers take in the value when they are built;
 * renumbering one means rebuilding them.
 */
public final class Layouts {
	public static final int layoutLowerA = 0x7f030000;
	/**
	 * Listed second, aa still follows layoutUpperZ in value: 0x33 plus one gives 0x34, and ab then
	 * takes 0x35, the highest value here.
	 */
	public static final int layoutLowerAa = 0x7f030034;
	public static final int layoutLowerAb = 0x7f030035;
	public static final int layoutLowerB = 0x7f030001;
	public static final int layoutLowerC = 0x7f030002;
	public static final int layoutLowerD = 0x7f030003;
	public static final int layoutLowerE = 0x7f030004;
	public static final int layoutLowerF = 0x7f030005;
	public static final int layoutLowerG = 0x7f030006;
	public static final int layoutLowerH = 0x7f030007;
	public static final int layoutLowerI = 0x7f030008;
	public static final int layoutLowerJ = 0x7f030009;
	public static final int layoutLowerK = 0x7f03000a;
	public static final int layoutLowerL = 0x7f03000b;
	public static final int layoutLowerM = 0x7f03000c;
	public static final int layoutLowerN = 0x7f03000d;
	public static final int layoutLowerO = 0x7f03000e;
	public static final int layoutLowerP = 0x7f03000f;
	public static final int layoutLowerQ = 0x7f030010;
	public static final int layoutLowerR = 0x7f030011;
	public static final int layoutLowerS = 0x7f030012;
	public static final int layoutLowerT = 0x7f030013;
	public static final int layoutLowerU = 0x7f030014;
	public static final int layoutLowerV = 0x7f030015;
	public static final int layoutLowerW = 0x7f030016;
	public static final int layoutLowerX = 0x7f030017;
	public static final int layoutLowerY = 0x7f030018;
	/**
	 * z is 0x19, that is 25, because a starts at zero and each letter adds one.
	 */
	public static final int layoutLowerZ = 0x7f030019;
	/**
	 * Uppercase A continues the count at 26, 0x1a, one past layoutLowerZ.
	 */
	public static final int layoutUpperA = 0x7f03001a;
	public static final int layoutUpperB = 0x7f03001b;
	public static final int layoutUpperC = 0x7f03001c;
	public static final int layoutUpperD = 0x7f03001d;
	public static final int layoutUpperE = 0x7f03001e;
	public static final int layoutUpperF = 0x7f03001f;
	public static final int layoutUpperG = 0x7f030020;
	public static final int layoutUpperH = 0x7f030021;
	public static final int layoutUpperI = 0x7f030022;
	public static final int layoutUpperJ = 0x7f030023;
	public static final int layoutUpperK = 0x7f030024;
	public static final int layoutUpperL = 0x7f030025;
	public static final int layoutUpperM = 0x7f030026;
	public static final int layoutUpperN = 0x7f030027;
	public static final int layoutUpperO = 0x7f030028;
	public static final int layoutUpperP = 0x7f030029;
	public static final int layoutUpperQ = 0x7f03002a;
	public static final int layoutUpperR = 0x7f03002b;
	public static final int layoutUpperS = 0x7f03002c;
	public static final int layoutUpperT = 0x7f03002d;
	public static final int layoutUpperU = 0x7f03002e;
	public static final int layoutUpperV = 0x7f03002f;
	public static final int layoutUpperW = 0x7f030030;
	public static final int layoutUpperX = 0x7f030031;
	public static final int layoutUpperY = 0x7f030032;
	/**
	 * Z closes the uppercase run at 0x33, 26 plus 25.
	 */
	public static final int layoutUpperZ = 0x7f030033;
}
