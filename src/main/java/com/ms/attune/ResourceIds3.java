/*
 * Holds 506 named int constants, resId7f100000 through resId7f1001f9, in one final class with no
 * methods, fields of other kinds or state. Each value is the eight hex digits after the resId
 * prefix read as a number, so the name and the value always agree; for example resId7f100000 is
 * 0x7f100000, which is 2131755008. The values run without a gap from 2131755008 to 2131755513, one
 * apart, in the same order as the names. Blank lines split the list into groups, but the count
 * goes on across each gap unchanged. Other code reads the constants only by name or value.
 */
package com.ms.attune;

/** Resource IDs. */
public final class ResourceIds3
{
    /**
     * Every field here is static, final and set from a literal, so it is a compile-time constant.
     * A compiler copies its value into each class that uses it, and a new value only reaches that
     * code once it is rebuilt. Reading such a constant also does not start this class's
     * initialization. This first group covers 0x7f100000 to 0x7f100033, 52 fields with values
     * 2131755008 to 2131755059. For example, resId7f100033 has the suffix 0x33, which is 51, and
     * 2131755008 + 51 = 2131755059.
     */
    public static final int resId7f100000        = 2131755008;
    public static final int resId7f100001        = 2131755009;
    public static final int resId7f100002        = 2131755010;
    public static final int resId7f100003        = 2131755011;
    public static final int resId7f100004        = 2131755012;
    public static final int resId7f100005        = 2131755013;
    public static final int resId7f100006        = 2131755014;
    public static final int resId7f100007        = 2131755015;
    public static final int resId7f100008        = 2131755016;
    public static final int resId7f100009        = 2131755017;
    public static final int resId7f10000a        = 2131755018;
    public static final int resId7f10000b        = 2131755019;
    public static final int resId7f10000c        = 2131755020;
    public static final int resId7f10000d        = 2131755021;
    public static final int resId7f10000e        = 2131755022;
    public static final int resId7f10000f        = 2131755023;
    public static final int resId7f100010        = 2131755024;
    public static final int resId7f100011        = 2131755025;
    public static final int resId7f100012        = 2131755026;
    public static final int resId7f100013        = 2131755027;
    public static final int resId7f100014        = 2131755028;
    public static final int resId7f100015        = 2131755029;
    public static final int resId7f100016        = 2131755030;
    public static final int resId7f100017        = 2131755031;
    public static final int resId7f100018        = 2131755032;
    public static final int resId7f100019        = 2131755033;
    public static final int resId7f10001a        = 2131755034;
    public static final int resId7f10001b        = 2131755035;
    public static final int resId7f10001c        = 2131755036;
    public static final int resId7f10001d        = 2131755037;
    public static final int resId7f10001e        = 2131755038;
    public static final int resId7f10001f        = 2131755039;
    public static final int resId7f100020        = 2131755040;
    public static final int resId7f100021        = 2131755041;
    public static final int resId7f100022        = 2131755042;
    public static final int resId7f100023        = 2131755043;
    public static final int resId7f100024        = 2131755044;
    public static final int resId7f100025        = 2131755045;
    public static final int resId7f100026        = 2131755046;
    public static final int resId7f100027        = 2131755047;
    public static final int resId7f100028        = 2131755048;
    public static final int resId7f100029        = 2131755049;
    public static final int resId7f10002a        = 2131755050;
    public static final int resId7f10002b        = 2131755051;
    public static final int resId7f10002c        = 2131755052;
    public static final int resId7f10002d        = 2131755053;
    public static final int resId7f10002e        = 2131755054;
    public static final int resId7f10002f        = 2131755055;
    public static final int resId7f100030        = 2131755056;
    public static final int resId7f100031        = 2131755057;
    public static final int resId7f100032        = 2131755058;
    public static final int resId7f100033        = 2131755059;

    /**
     * The second group runs from 0x7f100034 to 0x7f100067, 52 fields valued 2131755060 to
     * 2131755111. It starts exactly one past the last value of the group above. The literals could
     * be written in hex with the same result: 0x7f100034 equals 2131755008 + 0x34, and 0x34 is 52,
     * so the sum is 2131755060, the value given here.
     */
    public static final int resId7f100034        = 2131755060;
    public static final int resId7f100035        = 2131755061;
    public static final int resId7f100036        = 2131755062;
    public static final int resId7f100037        = 2131755063;
    public static final int resId7f100038        = 2131755064;
    public static final int resId7f100039        = 2131755065;
    public static final int resId7f10003a        = 2131755066;
    public static final int resId7f10003b        = 2131755067;
    public static final int resId7f10003c        = 2131755068;
    public static final int resId7f10003d        = 2131755069;
    public static final int resId7f10003e        = 2131755070;
    public static final int resId7f10003f        = 2131755071;
    public static final int resId7f100040        = 2131755072;
    public static final int resId7f100041        = 2131755073;
    public static final int resId7f100042        = 2131755074;
    public static final int resId7f100043        = 2131755075;
    public static final int resId7f100044        = 2131755076;
    public static final int resId7f100045        = 2131755077;
    public static final int resId7f100046        = 2131755078;
    public static final int resId7f100047        = 2131755079;
    public static final int resId7f100048        = 2131755080;
    public static final int resId7f100049        = 2131755081;
    public static final int resId7f10004a        = 2131755082;
    public static final int resId7f10004b        = 2131755083;
    public static final int resId7f10004c        = 2131755084;
    public static final int resId7f10004d        = 2131755085;
    public static final int resId7f10004e        = 2131755086;
    public static final int resId7f10004f        = 2131755087;
    public static final int resId7f100050        = 2131755088;
    public static final int resId7f100051        = 2131755089;
    public static final int resId7f100052        = 2131755090;
    public static final int resId7f100053        = 2131755091;
    public static final int resId7f100054        = 2131755092;
    public static final int resId7f100055        = 2131755093;
    public static final int resId7f100056        = 2131755094;
    public static final int resId7f100057        = 2131755095;
    public static final int resId7f100058        = 2131755096;
    public static final int resId7f100059        = 2131755097;
    public static final int resId7f10005a        = 2131755098;
    public static final int resId7f10005b        = 2131755099;
    public static final int resId7f10005c        = 2131755100;
    public static final int resId7f10005d        = 2131755101;
    public static final int resId7f10005e        = 2131755102;
    public static final int resId7f10005f        = 2131755103;
    public static final int resId7f100060        = 2131755104;
    public static final int resId7f100061        = 2131755105;
    public static final int resId7f100062        = 2131755106;
    public static final int resId7f100063        = 2131755107;
    public static final int resId7f100064        = 2131755108;
    public static final int resId7f100065        = 2131755109;
    public static final int resId7f100066        = 2131755110;
    public static final int resId7f100067        = 2131755111;


    /**
     * The third group covers 0x7f100068 to 0x7f10009b, 52 fields valued 2131755112 to 2131755163.
     * No two fields in the class share a value, so any of them can sit together as case labels in
     * one switch without a duplicate-label compile error. As a worked check, 0x68 is 104, and
     * 2131755008 + 104 = 2131755112.
     */
    public static final int resId7f100068        = 2131755112;
    public static final int resId7f100069        = 2131755113;
    public static final int resId7f10006a        = 2131755114;
    public static final int resId7f10006b        = 2131755115;
    public static final int resId7f10006c        = 2131755116;
    public static final int resId7f10006d        = 2131755117;
    public static final int resId7f10006e        = 2131755118;
    public static final int resId7f10006f        = 2131755119;
    public static final int resId7f100070        = 2131755120;
    public static final int resId7f100071        = 2131755121;
    public static final int resId7f100072        = 2131755122;
    public static final int resId7f100073        = 2131755123;
    public static final int resId7f100074        = 2131755124;
    public static final int resId7f100075        = 2131755125;
    public static final int resId7f100076        = 2131755126;
    public static final int resId7f100077        = 2131755127;
    public static final int resId7f100078        = 2131755128;
    public static final int resId7f100079        = 2131755129;
    public static final int resId7f10007a        = 2131755130;
    public static final int resId7f10007b        = 2131755131;
    public static final int resId7f10007c        = 2131755132;
    public static final int resId7f10007d        = 2131755133;
    public static final int resId7f10007e        = 2131755134;
    public static final int resId7f10007f        = 2131755135;
    public static final int resId7f100080        = 2131755136;
    public static final int resId7f100081        = 2131755137;
    public static final int resId7f100082        = 2131755138;
    public static final int resId7f100083        = 2131755139;
    public static final int resId7f100084        = 2131755140;
    public static final int resId7f100085        = 2131755141;
    public static final int resId7f100086        = 2131755142;
    public static final int resId7f100087        = 2131755143;
    public static final int resId7f100088        = 2131755144;
    public static final int resId7f100089        = 2131755145;
    public static final int resId7f10008a        = 2131755146;
    public static final int resId7f10008b        = 2131755147;
    public static final int resId7f10008c        = 2131755148;
    public static final int resId7f10008d        = 2131755149;
    public static final int resId7f10008e        = 2131755150;
    public static final int resId7f10008f        = 2131755151;
    public static final int resId7f100090        = 2131755152;
    public static final int resId7f100091        = 2131755153;
    public static final int resId7f100092        = 2131755154;
    public static final int resId7f100093        = 2131755155;
    public static final int resId7f100094        = 2131755156;
    public static final int resId7f100095        = 2131755157;
    public static final int resId7f100096        = 2131755158;
    public static final int resId7f100097        = 2131755159;
    public static final int resId7f100098        = 2131755160;
    public static final int resId7f100099        = 2131755161;
    public static final int resId7f10009a        = 2131755162;
    public static final int resId7f10009b        = 2131755163;


    /**
     * The fourth group covers 0x7f10009c to 0x7f1000cf, 52 fields valued 2131755164 to 2131755215.
     * The suffix 0x9c is 156, and 2131755008 + 156 = 2131755164. Since values rise one by one with
     * the names, a value can be turned back into its name by writing it in hex. For example,
     * 2131755215 minus 2131755008 is 207, which is 0xcf, giving resId7f1000cf.
     */
    public static final int resId7f10009c        = 2131755164;
    public static final int resId7f10009d        = 2131755165;
    public static final int resId7f10009e        = 2131755166;
    public static final int resId7f10009f        = 2131755167;
    public static final int resId7f1000a0        = 2131755168;
    public static final int resId7f1000a1        = 2131755169;
    public static final int resId7f1000a2        = 2131755170;
    public static final int resId7f1000a3        = 2131755171;
    public static final int resId7f1000a4        = 2131755172;
    public static final int resId7f1000a5        = 2131755173;
    public static final int resId7f1000a6        = 2131755174;
    public static final int resId7f1000a7        = 2131755175;
    public static final int resId7f1000a8        = 2131755176;
    public static final int resId7f1000a9        = 2131755177;
    public static final int resId7f1000aa        = 2131755178;
    public static final int resId7f1000ab        = 2131755179;
    public static final int resId7f1000ac        = 2131755180;
    public static final int resId7f1000ad        = 2131755181;
    public static final int resId7f1000ae        = 2131755182;
    public static final int resId7f1000af        = 2131755183;
    public static final int resId7f1000b0        = 2131755184;
    public static final int resId7f1000b1        = 2131755185;
    public static final int resId7f1000b2        = 2131755186;
    public static final int resId7f1000b3        = 2131755187;
    public static final int resId7f1000b4        = 2131755188;
    public static final int resId7f1000b5        = 2131755189;
    public static final int resId7f1000b6        = 2131755190;
    public static final int resId7f1000b7        = 2131755191;
    public static final int resId7f1000b8        = 2131755192;
    public static final int resId7f1000b9        = 2131755193;
    public static final int resId7f1000ba        = 2131755194;
    public static final int resId7f1000bb        = 2131755195;
    public static final int resId7f1000bc        = 2131755196;
    public static final int resId7f1000bd        = 2131755197;
    public static final int resId7f1000be        = 2131755198;
    public static final int resId7f1000bf        = 2131755199;
    public static final int resId7f1000c0        = 2131755200;
    public static final int resId7f1000c1        = 2131755201;
    public static final int resId7f1000c2        = 2131755202;
    public static final int resId7f1000c3        = 2131755203;
    public static final int resId7f1000c4        = 2131755204;
    public static final int resId7f1000c5        = 2131755205;
    public static final int resId7f1000c6        = 2131755206;
    public static final int resId7f1000c7        = 2131755207;
    public static final int resId7f1000c8        = 2131755208;
    public static final int resId7f1000c9        = 2131755209;
    public static final int resId7f1000ca        = 2131755210;
    public static final int resId7f1000cb        = 2131755211;
    public static final int resId7f1000cc        = 2131755212;
    public static final int resId7f1000cd        = 2131755213;
    public static final int resId7f1000ce        = 2131755214;
    public static final int resId7f1000cf        = 2131755215;


    /**
     * The fifth group covers 0x7f1000d0 to 0x7f1000f6, 39 fields valued 2131755216 to 2131755254.
     * It is shorter than the groups above, but the sequence is unchanged. The suffix 0xd0 is 208,
     * and 2131755008 + 208 = 2131755216.
     */
    public static final int resId7f1000d0        = 2131755216;
    public static final int resId7f1000d1        = 2131755217;
    public static final int resId7f1000d2        = 2131755218;
    public static final int resId7f1000d3        = 2131755219;
    public static final int resId7f1000d4        = 2131755220;
    public static final int resId7f1000d5        = 2131755221;
    public static final int resId7f1000d6        = 2131755222;
    public static final int resId7f1000d7        = 2131755223;
    public static final int resId7f1000d8        = 2131755224;
    public static final int resId7f1000d9        = 2131755225;
    public static final int resId7f1000da        = 2131755226;
    public static final int resId7f1000db        = 2131755227;
    public static final int resId7f1000dc        = 2131755228;
    public static final int resId7f1000dd        = 2131755229;
    public static final int resId7f1000de        = 2131755230;
    public static final int resId7f1000df        = 2131755231;
    public static final int resId7f1000e0        = 2131755232;
    public static final int resId7f1000e1        = 2131755233;
    public static final int resId7f1000e2        = 2131755234;
    public static final int resId7f1000e3        = 2131755235;
    public static final int resId7f1000e4        = 2131755236;
    public static final int resId7f1000e5        = 2131755237;
    public static final int resId7f1000e6        = 2131755238;
    public static final int resId7f1000e7        = 2131755239;
    public static final int resId7f1000e8        = 2131755240;
    public static final int resId7f1000e9        = 2131755241;
    public static final int resId7f1000ea        = 2131755242;
    public static final int resId7f1000eb        = 2131755243;
    public static final int resId7f1000ec        = 2131755244;
    public static final int resId7f1000ed        = 2131755245;
    public static final int resId7f1000ee        = 2131755246;
    public static final int resId7f1000ef        = 2131755247;
    public static final int resId7f1000f0        = 2131755248;
    public static final int resId7f1000f1        = 2131755249;
    public static final int resId7f1000f2        = 2131755250;
    public static final int resId7f1000f3        = 2131755251;
    public static final int resId7f1000f4        = 2131755252;
    public static final int resId7f1000f5        = 2131755253;
    public static final int resId7f1000f6        = 2131755254;

    /**
     * The sixth group covers 0x7f1000f7 to 0x7f100103, 13 fields valued 2131755255 to 2131755267.
     * The low part of the name passes from 0xff to 0x100 here without a break in value.
     * resId7f1000ff is 2131755008 + 255 = 2131755263, and resId7f100100 is 2131755008 + 256 =
     * 2131755264.
     */
    public static final int resId7f1000f7        = 2131755255;
    public static final int resId7f1000f8        = 2131755256;
    public static final int resId7f1000f9        = 2131755257;
    public static final int resId7f1000fa        = 2131755258;
    public static final int resId7f1000fb        = 2131755259;
    public static final int resId7f1000fc        = 2131755260;
    public static final int resId7f1000fd        = 2131755261;
    public static final int resId7f1000fe        = 2131755262;
    public static final int resId7f1000ff        = 2131755263;
    public static final int resId7f100100        = 2131755264;
    public static final int resId7f100101        = 2131755265;
    public static final int resId7f100102        = 2131755266;
    public static final int resId7f100103        = 2131755267;


    /**
     * The seventh group covers 0x7f100104 to 0x7f10010d, ten fields valued 2131755268 to
     * 2131755277. The suffix 0x104 is 260, and 2131755008 + 260 = 2131755268.
     */
    public static final int resId7f100104        = 2131755268;
    public static final int resId7f100105        = 2131755269;
    public static final int resId7f100106        = 2131755270;
    public static final int resId7f100107        = 2131755271;
    public static final int resId7f100108        = 2131755272;
    public static final int resId7f100109        = 2131755273;
    public static final int resId7f10010a        = 2131755274;
    public static final int resId7f10010b        = 2131755275;
    public static final int resId7f10010c        = 2131755276;
    public static final int resId7f10010d        = 2131755277;

    /**
     * The eighth group covers 0x7f10010e to 0x7f10011d, 16 fields valued 2131755278 to 2131755293.
     * The suffix 0x10e is 270, and 2131755008 + 270 = 2131755278. Because the class is final, no
     * subclass can add constants to this set. Any new value has to be declared in this class
     * itself.
     */
    public static final int resId7f10010e        = 2131755278;
    public static final int resId7f10010f        = 2131755279;
    public static final int resId7f100110        = 2131755280;
    public static final int resId7f100111        = 2131755281;
    public static final int resId7f100112        = 2131755282;
    public static final int resId7f100113        = 2131755283;
    public static final int resId7f100114        = 2131755284;
    public static final int resId7f100115        = 2131755285;
    public static final int resId7f100116        = 2131755286;
    public static final int resId7f100117        = 2131755287;
    public static final int resId7f100118        = 2131755288;
    public static final int resId7f100119        = 2131755289;
    public static final int resId7f10011a        = 2131755290;
    public static final int resId7f10011b        = 2131755291;
    public static final int resId7f10011c        = 2131755292;
    public static final int resId7f10011d        = 2131755293;


    /**
     * The ninth group covers 0x7f10011e to 0x7f100137, 26 fields valued 2131755294 to 2131755319.
     * The suffix 0x11e is 286, and 2131755008 + 286 = 2131755294.
     */
    public static final int resId7f10011e        = 2131755294;
    public static final int resId7f10011f        = 2131755295;
    public static final int resId7f100120        = 2131755296;
    public static final int resId7f100121        = 2131755297;
    public static final int resId7f100122        = 2131755298;
    public static final int resId7f100123        = 2131755299;
    public static final int resId7f100124        = 2131755300;
    public static final int resId7f100125        = 2131755301;
    public static final int resId7f100126        = 2131755302;
    public static final int resId7f100127        = 2131755303;
    public static final int resId7f100128        = 2131755304;
    public static final int resId7f100129        = 2131755305;
    public static final int resId7f10012a        = 2131755306;
    public static final int resId7f10012b        = 2131755307;
    public static final int resId7f10012c        = 2131755308;
    public static final int resId7f10012d        = 2131755309;
    public static final int resId7f10012e        = 2131755310;
    public static final int resId7f10012f        = 2131755311;
    public static final int resId7f100130        = 2131755312;
    public static final int resId7f100131        = 2131755313;
    public static final int resId7f100132        = 2131755314;
    public static final int resId7f100133        = 2131755315;
    public static final int resId7f100134        = 2131755316;
    public static final int resId7f100135        = 2131755317;
    public static final int resId7f100136        = 2131755318;
    public static final int resId7f100137        = 2131755319;


    /**
     * The tenth group covers 0x7f100138 to 0x7f10016b, 52 fields valued 2131755320 to 2131755371.
     * The suffix 0x138 is 312, and 2131755008 + 312 = 2131755320. An int value belongs to this
     * class's set exactly when it minus 2131755008 lies between 0 and 505, because the values have
     * no gaps. For example, 2131755320 gives 312, which is in range.
     */
    public static final int resId7f100138        = 2131755320;
    public static final int resId7f100139        = 2131755321;
    public static final int resId7f10013a        = 2131755322;
    public static final int resId7f10013b        = 2131755323;
    public static final int resId7f10013c        = 2131755324;
    public static final int resId7f10013d        = 2131755325;
    public static final int resId7f10013e        = 2131755326;
    public static final int resId7f10013f        = 2131755327;
    public static final int resId7f100140        = 2131755328;
    public static final int resId7f100141        = 2131755329;
    public static final int resId7f100142        = 2131755330;
    public static final int resId7f100143        = 2131755331;
    public static final int resId7f100144        = 2131755332;
    public static final int resId7f100145        = 2131755333;
    public static final int resId7f100146        = 2131755334;
    public static final int resId7f100147        = 2131755335;
    public static final int resId7f100148        = 2131755336;
    public static final int resId7f100149        = 2131755337;
    public static final int resId7f10014a        = 2131755338;
    public static final int resId7f10014b        = 2131755339;
    public static final int resId7f10014c        = 2131755340;
    public static final int resId7f10014d        = 2131755341;
    public static final int resId7f10014e        = 2131755342;
    public static final int resId7f10014f        = 2131755343;
    public static final int resId7f100150        = 2131755344;
    public static final int resId7f100151        = 2131755345;
    public static final int resId7f100152        = 2131755346;
    public static final int resId7f100153        = 2131755347;
    public static final int resId7f100154        = 2131755348;
    public static final int resId7f100155        = 2131755349;
    public static final int resId7f100156        = 2131755350;
    public static final int resId7f100157        = 2131755351;
    public static final int resId7f100158        = 2131755352;
    public static final int resId7f100159        = 2131755353;
    public static final int resId7f10015a        = 2131755354;
    public static final int resId7f10015b        = 2131755355;
    public static final int resId7f10015c        = 2131755356;
    public static final int resId7f10015d        = 2131755357;
    public static final int resId7f10015e        = 2131755358;
    public static final int resId7f10015f        = 2131755359;
    public static final int resId7f100160        = 2131755360;
    public static final int resId7f100161        = 2131755361;
    public static final int resId7f100162        = 2131755362;
    public static final int resId7f100163        = 2131755363;
    public static final int resId7f100164        = 2131755364;
    public static final int resId7f100165        = 2131755365;
    public static final int resId7f100166        = 2131755366;
    public static final int resId7f100167        = 2131755367;
    public static final int resId7f100168        = 2131755368;
    public static final int resId7f100169        = 2131755369;
    public static final int resId7f10016a        = 2131755370;
    public static final int resId7f10016b        = 2131755371;


    /**
     * The eleventh group covers 0x7f10016c to 0x7f10019f, 52 fields valued 2131755372 to
     * 2131755423. The suffix 0x16c is 364, and 2131755008 + 364 = 2131755372.
     */
    public static final int resId7f10016c        = 2131755372;
    public static final int resId7f10016d        = 2131755373;
    public static final int resId7f10016e        = 2131755374;
    public static final int resId7f10016f        = 2131755375;
    public static final int resId7f100170        = 2131755376;
    public static final int resId7f100171        = 2131755377;
    public static final int resId7f100172        = 2131755378;
    public static final int resId7f100173        = 2131755379;
    public static final int resId7f100174        = 2131755380;
    public static final int resId7f100175        = 2131755381;
    public static final int resId7f100176        = 2131755382;
    public static final int resId7f100177        = 2131755383;
    public static final int resId7f100178        = 2131755384;
    public static final int resId7f100179        = 2131755385;
    public static final int resId7f10017a        = 2131755386;
    public static final int resId7f10017b        = 2131755387;
    public static final int resId7f10017c        = 2131755388;
    public static final int resId7f10017d        = 2131755389;
    public static final int resId7f10017e        = 2131755390;
    public static final int resId7f10017f        = 2131755391;
    public static final int resId7f100180        = 2131755392;
    public static final int resId7f100181        = 2131755393;
    public static final int resId7f100182        = 2131755394;
    public static final int resId7f100183        = 2131755395;
    public static final int resId7f100184        = 2131755396;
    public static final int resId7f100185        = 2131755397;
    public static final int resId7f100186        = 2131755398;
    public static final int resId7f100187        = 2131755399;
    public static final int resId7f100188        = 2131755400;
    public static final int resId7f100189        = 2131755401;
    public static final int resId7f10018a        = 2131755402;
    public static final int resId7f10018b        = 2131755403;
    public static final int resId7f10018c        = 2131755404;
    public static final int resId7f10018d        = 2131755405;
    public static final int resId7f10018e        = 2131755406;
    public static final int resId7f10018f        = 2131755407;
    public static final int resId7f100190        = 2131755408;
    public static final int resId7f100191        = 2131755409;
    public static final int resId7f100192        = 2131755410;
    public static final int resId7f100193        = 2131755411;
    public static final int resId7f100194        = 2131755412;
    public static final int resId7f100195        = 2131755413;
    public static final int resId7f100196        = 2131755414;
    public static final int resId7f100197        = 2131755415;
    public static final int resId7f100198        = 2131755416;
    public static final int resId7f100199        = 2131755417;
    public static final int resId7f10019a        = 2131755418;
    public static final int resId7f10019b        = 2131755419;
    public static final int resId7f10019c        = 2131755420;
    public static final int resId7f10019d        = 2131755421;
    public static final int resId7f10019e        = 2131755422;
    public static final int resId7f10019f        = 2131755423;


    /**
     * The twelfth group covers 0x7f1001a0 to 0x7f1001c6, 39 fields valued 2131755424 to
     * 2131755462. The suffix 0x1a0 is 416, and 2131755008 + 416 = 2131755424. All values stay
     * positive and far below Integer.MAX_VALUE, 2147483647, so adding or subtracting small offsets
     * from them cannot overflow.
     */
    public static final int resId7f1001a0        = 2131755424;
    public static final int resId7f1001a1        = 2131755425;
    public static final int resId7f1001a2        = 2131755426;
    public static final int resId7f1001a3        = 2131755427;
    public static final int resId7f1001a4        = 2131755428;
    public static final int resId7f1001a5        = 2131755429;
    public static final int resId7f1001a6        = 2131755430;
    public static final int resId7f1001a7        = 2131755431;
    public static final int resId7f1001a8        = 2131755432;
    public static final int resId7f1001a9        = 2131755433;
    public static final int resId7f1001aa        = 2131755434;
    public static final int resId7f1001ab        = 2131755435;
    public static final int resId7f1001ac        = 2131755436;
    public static final int resId7f1001ad        = 2131755437;
    public static final int resId7f1001ae        = 2131755438;
    public static final int resId7f1001af        = 2131755439;
    public static final int resId7f1001b0        = 2131755440;
    public static final int resId7f1001b1        = 2131755441;
    public static final int resId7f1001b2        = 2131755442;
    public static final int resId7f1001b3        = 2131755443;
    public static final int resId7f1001b4        = 2131755444;
    public static final int resId7f1001b5        = 2131755445;
    public static final int resId7f1001b6        = 2131755446;
    public static final int resId7f1001b7        = 2131755447;
    public static final int resId7f1001b8        = 2131755448;
    public static final int resId7f1001b9        = 2131755449;
    public static final int resId7f1001ba        = 2131755450;
    public static final int resId7f1001bb        = 2131755451;
    public static final int resId7f1001bc        = 2131755452;
    public static final int resId7f1001bd        = 2131755453;
    public static final int resId7f1001be        = 2131755454;
    public static final int resId7f1001bf        = 2131755455;
    public static final int resId7f1001c0        = 2131755456;
    public static final int resId7f1001c1        = 2131755457;
    public static final int resId7f1001c2        = 2131755458;
    public static final int resId7f1001c3        = 2131755459;
    public static final int resId7f1001c4        = 2131755460;
    public static final int resId7f1001c5        = 2131755461;
    public static final int resId7f1001c6        = 2131755462;

    /**
     * The thirteenth group covers 0x7f1001c7 to 0x7f1001d3, 13 fields valued 2131755463 to
     * 2131755475. The suffix 0x1c7 is 455, and 2131755008 + 455 = 2131755463.
     */
    public static final int resId7f1001c7        = 2131755463;
    public static final int resId7f1001c8        = 2131755464;
    public static final int resId7f1001c9        = 2131755465;
    public static final int resId7f1001ca        = 2131755466;
    public static final int resId7f1001cb        = 2131755467;
    public static final int resId7f1001cc        = 2131755468;
    public static final int resId7f1001cd        = 2131755469;
    public static final int resId7f1001ce        = 2131755470;
    public static final int resId7f1001cf        = 2131755471;
    public static final int resId7f1001d0        = 2131755472;
    public static final int resId7f1001d1        = 2131755473;
    public static final int resId7f1001d2        = 2131755474;
    public static final int resId7f1001d3        = 2131755475;


    /**
     * The fourteenth group covers 0x7f1001d4 to 0x7f1001dd, ten fields valued 2131755476 to
     * 2131755485. The suffix 0x1d4 is 468, and 2131755008 + 468 = 2131755476.
     */
    public static final int resId7f1001d4        = 2131755476;
    public static final int resId7f1001d5        = 2131755477;
    public static final int resId7f1001d6        = 2131755478;
    public static final int resId7f1001d7        = 2131755479;
    public static final int resId7f1001d8        = 2131755480;
    public static final int resId7f1001d9        = 2131755481;
    public static final int resId7f1001da        = 2131755482;
    public static final int resId7f1001db        = 2131755483;
    public static final int resId7f1001dc        = 2131755484;
    public static final int resId7f1001dd        = 2131755485;

    /**
     * The fifteenth group covers 0x7f1001de to 0x7f1001e7, ten fields valued 2131755486 to
     * 2131755495. The suffix 0x1de is 478, and 2131755008 + 478 = 2131755486.
     */
    public static final int resId7f1001de        = 2131755486;
    public static final int resId7f1001df        = 2131755487;
    public static final int resId7f1001e0        = 2131755488;
    public static final int resId7f1001e1        = 2131755489;
    public static final int resId7f1001e2        = 2131755490;
    public static final int resId7f1001e3        = 2131755491;
    public static final int resId7f1001e4        = 2131755492;
    public static final int resId7f1001e5        = 2131755493;
    public static final int resId7f1001e6        = 2131755494;
    public static final int resId7f1001e7        = 2131755495;

    /**
     * The last group covers 0x7f1001e8 to 0x7f1001f9, 18 fields valued 2131755496 to 2131755513.
     * The suffix 0x1f9 is 505, and 2131755008 + 505 = 2131755513. A field added after it that
     * keeps the pattern would be resId7f1001fa with the value 2131755514. Any such value stays
     * well below the 2131886080 where ResourceIdsExtra begins, so the two sets cannot overlap.
     */
    public static final int resId7f1001e8        = 2131755496;
    public static final int resId7f1001e9        = 2131755497;
    public static final int resId7f1001ea        = 2131755498;
    public static final int resId7f1001eb        = 2131755499;
    public static final int resId7f1001ec        = 2131755500;
    public static final int resId7f1001ed        = 2131755501;
    public static final int resId7f1001ee        = 2131755502;
    public static final int resId7f1001ef        = 2131755503;
    public static final int resId7f1001f0        = 2131755504;
    public static final int resId7f1001f1        = 2131755505;
    public static final int resId7f1001f2        = 2131755506;
    public static final int resId7f1001f3        = 2131755507;
    public static final int resId7f1001f4        = 2131755508;
    public static final int resId7f1001f5        = 2131755509;
    public static final int resId7f1001f6        = 2131755510;
    public static final int resId7f1001f7        = 2131755511;
    public static final int resId7f1001f8        = 2131755512;
    public static final int resId7f1001f9        = 2131755513;
}
