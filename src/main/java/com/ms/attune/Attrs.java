/*
 * Defines 76 int constants in one final class for other code to read by name; nothing here
 * computes or changes them. Every value has the upper half 0x7f01, and the lower halves run
 * without gaps from 0x0000 to 0x004b, so no two constants are equal. The numbering follows the
 * names, not the source order: single lowercase letters come first, then single uppercase letters,
 * then the two-letter lowercase names.
 */
package com.ms.attune;

/**
 * Each field is static final with a literal initializer, so classes that read one take in its
 * value when they are built and must be rebuilt if it changes.
 */
public final class Attrs {
	/**
	 * The sequence starts here: a is 0x7f010000, and each later letter adds one, so z ends at
	 * 0x7f010019.
	 */
	public static final int attrLowerA = 0x7f010000;
	/**
	 * Listed second in the source, but numbered after attrUpperZ (0x7f010033), so aa continues at
	 * 0x34 and each following name adds one.
	 */
	public static final int attrLowerAa = 0x7f010034;
	public static final int attrLowerAb = 0x7f010035;
	public static final int attrLowerAc = 0x7f010036;
	public static final int attrLowerAd = 0x7f010037;
	public static final int attrLowerAe = 0x7f010038;
	public static final int attrLowerAf = 0x7f010039;
	public static final int attrLowerAg = 0x7f01003a;
	public static final int attrLowerAh = 0x7f01003b;
	public static final int attrLowerAi = 0x7f01003c;
	public static final int attrLowerAj = 0x7f01003d;
	public static final int attrLowerAk = 0x7f01003e;
	public static final int attrLowerAl = 0x7f01003f;
	public static final int attrLowerAm = 0x7f010040;
	public static final int attrLowerAn = 0x7f010041;
	public static final int attrLowerAo = 0x7f010042;
	public static final int attrLowerAp = 0x7f010043;
	public static final int attrLowerAq = 0x7f010044;
	public static final int attrLowerAr = 0x7f010045;
	public static final int attrLowerAs = 0x7f010046;
	public static final int attrLowerAt = 0x7f010047;
	public static final int attrLowerAu = 0x7f010048;
	public static final int attrLowerAv = 0x7f010049;
	public static final int attrLowerAw = 0x7f01004a;
	/**
	 * Last and highest value: ax is 0x7f01004b, the 24th two-letter name, 0x34 plus 23.
	 */
	public static final int attrLowerAx = 0x7f01004b;
	public static final int attrLowerB = 0x7f010001;
	public static final int attrLowerC = 0x7f010002;
	public static final int attrLowerD = 0x7f010003;
	public static final int attrLowerE = 0x7f010004;
	public static final int attrLowerF = 0x7f010005;
	public static final int attrLowerG = 0x7f010006;
	public static final int attrLowerH = 0x7f010007;
	public static final int attrLowerI = 0x7f010008;
	public static final int attrLowerJ = 0x7f010009;
	public static final int attrLowerK = 0x7f01000a;
	public static final int attrLowerL = 0x7f01000b;
	public static final int attrLowerM = 0x7f01000c;
	public static final int attrLowerN = 0x7f01000d;
	public static final int attrLowerO = 0x7f01000e;
	public static final int attrLowerP = 0x7f01000f;
	public static final int attrLowerQ = 0x7f010010;
	public static final int attrLowerR = 0x7f010011;
	public static final int attrLowerS = 0x7f010012;
	public static final int attrLowerT = 0x7f010013;
	public static final int attrLowerU = 0x7f010014;
	public static final int attrLowerV = 0x7f010015;
	public static final int attrLowerW = 0x7f010016;
	public static final int attrLowerX = 0x7f010017;
	public static final int attrLowerY = 0x7f010018;
	public static final int attrLowerZ = 0x7f010019;
	/**
	 * The uppercase names pick up right after attrLowerZ: A is 0x1a, which is 26, one past z's 25.
	 */
	public static final int attrUpperA = 0x7f01001a;
	public static final int attrUpperB = 0x7f01001b;
	public static final int attrUpperC = 0x7f01001c;
	public static final int attrUpperD = 0x7f01001d;
	public static final int attrUpperE = 0x7f01001e;
	public static final int attrUpperF = 0x7f01001f;
	public static final int attrUpperG = 0x7f010020;
	public static final int attrUpperH = 0x7f010021;
	public static final int attrUpperI = 0x7f010022;
	public static final int attrUpperJ = 0x7f010023;
	public static final int attrUpperK = 0x7f010024;
	public static final int attrUpperL = 0x7f010025;
	public static final int attrUpperM = 0x7f010026;
	public static final int attrUpperN = 0x7f010027;
	public static final int attrUpperO = 0x7f010028;
	public static final int attrUpperP = 0x7f010029;
	public static final int attrUpperQ = 0x7f01002a;
	public static final int attrUpperR = 0x7f01002b;
	public static final int attrUpperS = 0x7f01002c;
	public static final int attrUpperT = 0x7f01002d;
	public static final int attrUpperU = 0x7f01002e;
	public static final int attrUpperV = 0x7f01002f;
	public static final int attrUpperW = 0x7f010030;
	public static final int attrUpperX = 0x7f010031;
	public static final int attrUpperY = 0x7f010032;
	/**
	 * Z is 0x33, that is 26 plus 25, the last single-letter value before the two-letter names.
	 */
	public static final int attrUpperZ = 0x7f010033;
}
