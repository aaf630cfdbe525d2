/*
 * Holds integer resource identifiers as public static final fields, so other code reads a value by
 * field name, as in EngageResourceIdsPrimary.RES_7F100018. Most fields are set by a literal whose
 * hexadecimal form repeats the suffix of the field's name: 0x7F100018 is 2131755032. A handful are
 * declared without a value and receive theirs in the static block. A closing group copies values
 * from R.style under matching names. Nothing changes after class initialization, and the JVM runs
 * that initialization on first use, so callers need no setup call and no call order.
 */
package com.ms.engage;

/**
 * Declared final so no subclass can add or hide fields; the class has no instance state, so code
 * uses the static fields directly rather than creating objects.
 */
public final class EngageResourceIdsPrimary {
    /**
     * A static final int set from a literal is a constant variable in Java, so javac copies the
     * number into each class that reads it. Changing a value here therefore takes effect elsewhere
     * only after those classes are recompiled. Worked check of the naming pattern: the suffix
     * 7F100018 read as hex is 0x7F100018, which equals 2131755032, the value assigned.
     */
    public static final int RES_7F100018 = 2131755032;
    public static final int RES_7F10001B = 2131755035;
    public static final int RES_7F10001C = 2131755036;
    public static final int RES_7F10001D = 2131755037;
    public static final int RES_7F10001E = 2131755038;
    public static final int RES_7F10001F = 2131755039;
    public static final int RES_7F100020 = 2131755040;
    public static final int RES_7F100021 = 2131755041;
    /**
     * RES_7F100023 is declared before RES_7F100022, so declaration order does not follow numeric
     * order. Nothing here depends on order, because each field is read by its name alone. Its
     * value 2131755043 is 0x7F100023, i.e. 2131755008 plus 35.
     */
    public static final int RES_7F100023 = 2131755043;
    public static final int RES_7F100022 = 2131755042;
    public static final int RES_7F100024 = 2131755044;
    public static final int RES_7F100025 = 2131755045;
    public static final int RES_7F100026 = 2131755046;
    public static final int RES_7F100027 = 2131755047;
    public static final int RES_7F100028 = 2131755048;
    public static final int RES_7F100029 = 2131755049;
    public static final int RES_7F10002A = 2131755050;
    public static final int RES_7F10002B = 2131755051;
    public static final int RES_7F10002C = 2131755052;
    public static final int RES_7F10002D = 2131755053;
    public static final int RES_7F10002E = 2131755054;
    public static final int RES_7F10002F = 2131755055;
    public static final int RES_7F100030 = 2131755056;
    public static final int RES_7F100031 = 2131755057;
    public static final int RES_7F100032 = 2131755058;
    public static final int RES_7F100033 = 2131755059;
    /**
     * Values drop back here to 2131755008, which is 0x7F100000, the lowest in the class. This
     * block up to 0x7F10000B comes after the 0x7F100018 to 0x7F100033 group, another case where
     * position in the source says nothing about the value.
     */
    public static final int RES_7F100000 = 2131755008;
    public static final int RES_7F100001 = 2131755009;
    public static final int RES_7F100002 = 2131755010;
    public static final int RES_7F100003 = 2131755011;
    public static final int RES_7F100004 = 2131755012;
    public static final int RES_7F100005 = 2131755013;
    public static final int RES_7F100006 = 2131755014;
    public static final int RES_7F100007 = 2131755015;
    public static final int RES_7F100008 = 2131755016;
    public static final int RES_7F100009 = 2131755017;
    public static final int RES_7F10000A = 2131755018;
    public static final int RES_7F10000B = 2131755019;
    /**
     * RES_7F10000C has no initializer. It is a blank final, and Java's definite-assignment rule
     * requires the static block to assign it exactly once; dropping that assignment makes javac
     * reject the class. Unlike its literal neighbours it is not a constant variable, so readers
     * load it at run time instead of inlining it, and it cannot appear as a case label in a
     * switch. The static block gives it 2131755020, which is 0x7F10000C.
     */
    public static final int RES_7F10000C;
    public static final int RES_7F10000D;
    public static final int RES_7F10000E;
    public static final int RES_7F10000F;
    /**
     * RES_7F100010 sits between blank finals but has a literal, so it stays a compile-time
     * constant even though the fields around it do not. Its value 2131755024 is 0x7F100010.
     */
    public static final int RES_7F100010 = 2131755024;
    public static final int RES_7F100011;
    public static final int RES_7F100012;
    public static final int RES_7F100013;
    public static final int RES_7F100014;
    public static final int RES_7F100015 = 2131755029;
    public static final int RES_7F100016;
    /**
     * RES_7F100017 keeps a literal, while RES_7F100019 below is blank and filled in the static
     * block with 2131755033, which is 0x7F100019. Code that switches on these fields can use the
     * first as a case label but not the second.
     */
    public static final int RES_7F100017 = 2131755031;
    public static final int RES_7F100019;
    public static final int RES_7F10001A = 2131755034;
    public static final int RES_7F100034 = 2131755060;
    public static final int RES_7F100035 = 2131755061;
    public static final int RES_7F100036 = 2131755062;
    public static final int RES_7F100037 = 2131755063;
    public static final int RES_7F100038 = 2131755064;
    public static final int RES_7F100039 = 2131755065;
    public static final int RES_7F10003A = 2131755066;
    public static final int RES_7F10003B = 2131755067;
    public static final int RES_7F10003C = 2131755068;
    public static final int RES_7F10003D = 2131755069;
    public static final int RES_7F10003E = 2131755070;
    public static final int RES_7F10003F = 2131755071;
    public static final int RES_7F100040 = 2131755072;
    public static final int RES_7F100041 = 2131755073;
    public static final int RES_7F100042 = 2131755074;
    public static final int RES_7F100043 = 2131755075;
    public static final int RES_7F100044 = 2131755076;
    public static final int RES_7F100045 = 2131755077;
    public static final int RES_7F100046 = 2131755078;
    public static final int RES_7F100047 = 2131755079;
    public static final int RES_7F100048 = 2131755080;
    public static final int RES_7F100049 = 2131755081;
    public static final int RES_7F10004A = 2131755082;
    public static final int RES_7F10004B = 2131755083;
    public static final int RES_7F10004C = 2131755084;
    public static final int RES_7F10004D = 2131755085;
    public static final int RES_7F10004E = 2131755086;
    public static final int RES_7F10004F = 2131755087;
    public static final int RES_7F100050 = 2131755088;
    public static final int RES_7F100051 = 2131755089;
    public static final int RES_7F100052 = 2131755090;
    public static final int RES_7F100053 = 2131755091;
    /**
     * The 0x7F100062 to 0x7F100068 run is declared ahead of 0x7F100054. For example, 2131755106 is
     * 2131755008 plus 98, and 98 is 0x62. Reordering lines has no effect on values.
     */
    public static final int RES_7F100062 = 2131755106;
    public static final int RES_7F100063 = 2131755107;
    public static final int RES_7F100064 = 2131755108;
    public static final int RES_7F100065 = 2131755109;
    public static final int RES_7F100066 = 2131755110;
    public static final int RES_7F100067 = 2131755111;
    public static final int RES_7F100068 = 2131755112;
    public static final int RES_7F100054 = 2131755092;
    public static final int RES_7F100055 = 2131755093;
    public static final int RES_7F100056 = 2131755094;
    /**
     * RES_7F10005A appears before RES_7F100057 in the listing. Its value 2131755098 still matches
     * its own suffix, 0x5A being 90 above 2131755008.
     */
    public static final int RES_7F10005A = 2131755098;
    public static final int RES_7F100057 = 2131755095;
    public static final int RES_7F100058 = 2131755096;
    public static final int RES_7F100059 = 2131755097;
    public static final int RES_7F10005B = 2131755099;
    public static final int RES_7F10005C = 2131755100;
    public static final int RES_7F10005D = 2131755101;
    public static final int RES_7F100061 = 2131755105;
    public static final int RES_7F10005E = 2131755102;
    public static final int RES_7F10005F = 2131755103;
    public static final int RES_7F100060 = 2131755104;
    /**
     * Small reorderings such as 0x6B before 0x69, and 0x73 before 0x6F below, repeat through this
     * section. To find a value, search by name rather than by position.
     */
    public static final int RES_7F10006B = 2131755115;
    public static final int RES_7F100069 = 2131755113;
    public static final int RES_7F10006A = 2131755114;
    public static final int RES_7F10006C = 2131755116;
    public static final int RES_7F10006D = 2131755117;
    public static final int RES_7F10006E = 2131755118;
    public static final int RES_7F100073 = 2131755123;
    public static final int RES_7F10006F = 2131755119;
    public static final int RES_7F100070 = 2131755120;
    public static final int RES_7F100071 = 2131755121;
    public static final int RES_7F100072 = 2131755122;
    public static final int RES_7F100074 = 2131755124;
    public static final int RES_7F100075 = 2131755125;
    public static final int RES_7F100076 = 2131755126;
    public static final int RES_7F100077 = 2131755127;
    public static final int RES_7F100078 = 2131755128;
    public static final int RES_7F100079 = 2131755129;
    public static final int RES_7F10007A = 2131755130;
    public static final int RES_7F10007B = 2131755131;
    public static final int RES_7F10007C = 2131755132;
    public static final int RES_7F100081 = 2131755137;
    public static final int RES_7F10007D = 2131755133;
    public static final int RES_7F10007E = 2131755134;
    public static final int RES_7F10007F = 2131755135;
    public static final int RES_7F100080 = 2131755136;
    public static final int RES_7F100082 = 2131755138;
    public static final int RES_7F100083 = 2131755139;
    public static final int RES_7F100084 = 2131755140;
    public static final int RES_7F100085 = 2131755141;
    public static final int RES_7F100086 = 2131755142;
    public static final int RES_7F100087 = 2131755143;
    public static final int RES_7F100088 = 2131755144;
    public static final int RES_7F100089 = 2131755145;
    public static final int RES_7F10008A = 2131755146;
    public static final int RES_7F10008B = 2131755147;
    public static final int RES_7F10008C = 2131755148;
    public static final int RES_7F10008D = 2131755149;
    public static final int RES_7F10008E = 2131755150;
    public static final int RES_7F10008F = 2131755151;
    public static final int RES_7F100090 = 2131755152;
    /**
     * RES_7F100096 and RES_7F100097 precede 0x91 to 0x95. Their values 2131755158 and 2131755159
     * are 0x7F100096 and 0x7F100097.
     */
    public static final int RES_7F100096 = 2131755158;
    public static final int RES_7F100097 = 2131755159;
    public static final int RES_7F100091 = 2131755153;
    public static final int RES_7F100092 = 2131755154;
    public static final int RES_7F100093 = 2131755155;
    public static final int RES_7F100094 = 2131755156;
    public static final int RES_7F100095 = 2131755157;
    public static final int RES_7F100098 = 2131755160;
    public static final int RES_7F100099 = 2131755161;
    public static final int RES_7F10009A = 2131755162;
    public static final int RES_7F10009B = 2131755163;
    public static final int RES_7F10009C = 2131755164;
    public static final int RES_7F10009D = 2131755165;
    public static final int RES_7F10009E = 2131755166;
    public static final int RES_7F10009F = 2131755167;
    public static final int RES_7F1000A0 = 2131755168;
    public static final int RES_7F1000A1 = 2131755169;
    public static final int RES_7F1000A2 = 2131755170;
    public static final int RES_7F1000A3 = 2131755171;
    public static final int RES_7F1000A4 = 2131755172;
    public static final int RES_7F1000A5 = 2131755173;
    public static final int RES_7F1000A6 = 2131755174;
    public static final int RES_7F1000A7 = 2131755175;
    public static final int RES_7F1000A8 = 2131755176;
    public static final int RES_7F1000A9 = 2131755177;
    public static final int RES_7F1000AA = 2131755178;
    public static final int RES_7F1000AB = 2131755179;
    public static final int RES_7F1000AC = 2131755180;
    public static final int RES_7F1000AD = 2131755181;
    public static final int RES_7F1000AE = 2131755182;
    public static final int RES_7F1000AF = 2131755183;
    public static final int RES_7F1000B0 = 2131755184;
    public static final int RES_7F1000B1 = 2131755185;
    public static final int RES_7F1000B2 = 2131755186;
    public static final int RES_7F1000B3 = 2131755187;
    public static final int RES_7F1000B4 = 2131755188;
    public static final int RES_7F1000B5 = 2131755189;
    public static final int RES_7F1000B6 = 2131755190;
    public static final int RES_7F1000B7 = 2131755191;
    public static final int RES_7F1000B8 = 2131755192;
    public static final int RES_7F1000B9 = 2131755193;
    public static final int RES_7F1000BA = 2131755194;
    public static final int RES_7F1000BB = 2131755195;
    public static final int RES_7F1000BC = 2131755196;
    public static final int RES_7F1000BD = 2131755197;
    public static final int RES_7F1000BE = 2131755198;
    public static final int RES_7F1000BF = 2131755199;
    public static final int RES_7F1000C0 = 2131755200;
    public static final int RES_7F1000C1 = 2131755201;
    public static final int RES_7F1000C2 = 2131755202;
    public static final int RES_7F1000C3 = 2131755203;
    public static final int RES_7F1000C4 = 2131755204;
    public static final int RES_7F1000C5 = 2131755205;
    public static final int RES_7F1000C6 = 2131755206;
    public static final int RES_7F1000C7 = 2131755207;
    public static final int RES_7F1000C8 = 2131755208;
    /**
     * RES_7F1000CA is listed before RES_7F1000C9. Each still holds the number of its own name:
     * 2131755210 and 2131755209 respectively.
     */
    public static final int RES_7F1000CA = 2131755210;
    public static final int RES_7F1000C9 = 2131755209;
    public static final int RES_7F1000CB = 2131755211;
    /**
     * RES_7F1000CC, CD and CE are blank finals, assigned 2131755212, 2131755213 and 2131755214 in
     * the static block. That is 2131755008 plus 204, 205 and 206, the decimal forms of 0xCC, 0xCD
     * and 0xCE.
     */
    public static final int RES_7F1000CC;
    public static final int RES_7F1000CD;
    public static final int RES_7F1000CE;
    public static final int RES_7F1000CF = 2131755215;
    public static final int RES_7F1000D0 = 2131755216;
    public static final int RES_7F1000D1 = 2131755217;
    public static final int RES_7F1000D2 = 2131755218;
    public static final int RES_7F1000D3 = 2131755219;
    public static final int RES_7F1000D4 = 2131755220;
    public static final int RES_7F1000D5 = 2131755221;
    public static final int RES_7F1000D6 = 2131755222;
    public static final int RES_7F1000D7 = 2131755223;
    public static final int RES_7F1000D8 = 2131755224;
    public static final int RES_7F1000D9 = 2131755225;
    public static final int RES_7F1000DA = 2131755226;
    public static final int RES_7F1000DB = 2131755227;
    public static final int RES_7F1000DC = 2131755228;
    /**
     * RES_7F1000DD is blank and gets 2131755229 (0x7F1000DD) in the static block. The next three
     * literals jump to 0xE1 and 0xE2 before going back to 0xDE, so the 0xDD to 0xE2 values are not
     * laid out in sequence.
     */
    public static final int RES_7F1000DD;
    public static final int RES_7F1000E1 = 2131755233;
    public static final int RES_7F1000E2 = 2131755234;
    public static final int RES_7F1000DE = 2131755230;
    public static final int RES_7F1000DF = 2131755231;
    public static final int RES_7F1000E0 = 2131755232;
    public static final int RES_7F1000E3 = 2131755235;
    public static final int RES_7F1000E4 = 2131755236;
    public static final int RES_7F1000E5 = 2131755237;
    public static final int RES_7F1000E6 = 2131755238;
    public static final int RES_7F1000E7 = 2131755239;
    public static final int RES_7F1000E8 = 2131755240;
    public static final int RES_7F1000E9 = 2131755241;
    public static final int RES_7F1000EA = 2131755242;
    public static final int RES_7F1000EB = 2131755243;
    public static final int RES_7F1000EC = 2131755244;
    public static final int RES_7F1000ED = 2131755245;
    public static final int RES_7F1000EE = 2131755246;
    public static final int RES_7F1000EF = 2131755247;
    public static final int RES_7F1000F0 = 2131755248;
    public static final int RES_7F1000F1 = 2131755249;
    public static final int RES_7F1000F2 = 2131755250;
    public static final int RES_7F1000F3 = 2131755251;
    public static final int RES_7F1000F4 = 2131755252;
    public static final int RES_7F1000F5 = 2131755253;
    public static final int RES_7F1000F6 = 2131755254;
    public static final int RES_7F1000F7 = 2131755255;
    public static final int RES_7F1000F8 = 2131755256;
    public static final int RES_7F1000F9 = 2131755257;
    public static final int RES_7F1000FA = 2131755258;
    public static final int RES_7F1000FB = 2131755259;
    public static final int RES_7F1000FC = 2131755260;
    public static final int RES_7F1000FD = 2131755261;
    public static final int RES_7F1000FE = 2131755262;
    public static final int RES_7F1000FF = 2131755263;
    public static final int RES_7F100100 = 2131755264;
    public static final int RES_7F100101 = 2131755265;
    public static final int RES_7F100102 = 2131755266;
    public static final int RES_7F100103 = 2131755267;
    public static final int RES_7F100104 = 2131755268;
    public static final int RES_7F100105 = 2131755269;
    /**
     * RES_7F10010B is declared ahead of 0x106 to 0x10A. Its value 2131755275 is 2131755008 plus
     * 267, and 267 is 0x10B.
     */
    public static final int RES_7F10010B = 2131755275;
    public static final int RES_7F100106 = 2131755270;
    public static final int RES_7F100107 = 2131755271;
    public static final int RES_7F100108 = 2131755272;
    public static final int RES_7F100109 = 2131755273;
    public static final int RES_7F10010A = 2131755274;
    public static final int RES_7F10010C = 2131755276;
    public static final int RES_7F10010D = 2131755277;
    public static final int RES_7F10010E = 2131755278;
    public static final int RES_7F10010F = 2131755279;
    public static final int RES_7F100110 = 2131755280;
    public static final int RES_7F100111 = 2131755281;
    public static final int RES_7F100112 = 2131755282;
    public static final int RES_7F100113 = 2131755283;
    public static final int RES_7F100114 = 2131755284;
    public static final int RES_7F100115 = 2131755285;
    public static final int RES_7F100116 = 2131755286;
    public static final int RES_7F100117 = 2131755287;
    public static final int RES_7F100118 = 2131755288;
    public static final int RES_7F100119 = 2131755289;
    public static final int RES_7F10011A = 2131755290;
    public static final int RES_7F10011B = 2131755291;
    public static final int RES_7F10011C = 2131755292;
    public static final int RES_7F10011D = 2131755293;
    public static final int RES_7F10011E = 2131755294;
    public static final int RES_7F10011F = 2131755295;
    public static final int RES_7F100120 = 2131755296;
    public static final int RES_7F100121 = 2131755297;
    public static final int RES_7F100122 = 2131755298;
    public static final int RES_7F100123 = 2131755299;
    public static final int RES_7F100124 = 2131755300;
    public static final int RES_7F100125 = 2131755301;
    public static final int RES_7F100126 = 2131755302;
    public static final int RES_7F100127 = 2131755303;
    public static final int RES_7F100128 = 2131755304;
    public static final int RES_7F100129 = 2131755305;
    public static final int RES_7F10012A = 2131755306;
    public static final int RES_7F10012B = 2131755307;
    public static final int RES_7F10012C = 2131755308;
    public static final int RES_7F10012D = 2131755309;
    public static final int RES_7F10012E = 2131755310;
    public static final int RES_7F10012F = 2131755311;
    public static final int RES_7F100130 = 2131755312;
    public static final int RES_7F100131 = 2131755313;
    public static final int RES_7F100132 = 2131755314;
    public static final int RES_7F100133 = 2131755315;
    public static final int RES_7F100134 = 2131755316;
    public static final int RES_7F100135 = 2131755317;
    public static final int RES_7F100136 = 2131755318;
    public static final int RES_7F100137 = 2131755319;
    public static final int RES_7F100138 = 2131755320;
    public static final int RES_7F100139 = 2131755321;
    public static final int RES_7F10013A = 2131755322;
    public static final int RES_7F10013B = 2131755323;
    public static final int RES_7F10013C = 2131755324;
    public static final int RES_7F10013D = 2131755325;
    public static final int RES_7F10013E = 2131755326;
    public static final int RES_7F10013F = 2131755327;
    public static final int RES_7F100140 = 2131755328;
    public static final int RES_7F100141 = 2131755329;
    public static final int RES_7F100142 = 2131755330;
    public static final int RES_7F100143 = 2131755331;
    public static final int RES_7F100144 = 2131755332;
    public static final int RES_7F100145 = 2131755333;
    public static final int RES_7F100146 = 2131755334;
    public static final int RES_7F100147 = 2131755335;
    public static final int RES_7F100148 = 2131755336;
    public static final int RES_7F100149 = 2131755337;
    public static final int RES_7F10014A = 2131755338;
    public static final int RES_7F10014B = 2131755339;
    public static final int RES_7F10014C = 2131755340;
    public static final int RES_7F10014D = 2131755341;
    public static final int RES_7F10014E = 2131755342;
    public static final int RES_7F10014F = 2131755343;
    public static final int RES_7F100150 = 2131755344;
    public static final int RES_7F100151 = 2131755345;
    public static final int RES_7F100152 = 2131755346;
    public static final int RES_7F100153 = 2131755347;
    public static final int RES_7F100154 = 2131755348;
    public static final int RES_7F100155 = 2131755349;
    public static final int RES_7F100156 = 2131755350;
    public static final int RES_7F100157 = 2131755351;
    public static final int RES_7F100158 = 2131755352;
    public static final int RES_7F100159 = 2131755353;
    public static final int RES_7F10015A = 2131755354;
    public static final int RES_7F10015B = 2131755355;
    public static final int RES_7F10015C = 2131755356;
    public static final int RES_7F10015D = 2131755357;
    public static final int RES_7F10015E = 2131755358;
    public static final int RES_7F10015F = 2131755359;
    public static final int RES_7F100160 = 2131755360;
    public static final int RES_7F100161 = 2131755361;
    public static final int RES_7F100162 = 2131755362;
    /**
     * The 0x7F100186 to 0x7F10018C group is listed before 0x7F100163. For instance, 2131755398 is
     * 2131755008 plus 390, which is 0x186; the later lines then resume at 0x163.
     */
    public static final int RES_7F100186 = 2131755398;
    public static final int RES_7F100187 = 2131755399;
    public static final int RES_7F100188 = 2131755400;
    public static final int RES_7F100189 = 2131755401;
    public static final int RES_7F10018A = 2131755402;
    public static final int RES_7F10018B = 2131755403;
    public static final int RES_7F10018C = 2131755404;
    public static final int RES_7F100163 = 2131755363;
    public static final int RES_7F100164 = 2131755364;
    public static final int RES_7F100165 = 2131755365;
    public static final int RES_7F100166 = 2131755366;
    public static final int RES_7F100167 = 2131755367;
    public static final int RES_7F10016A = 2131755370;
    public static final int RES_7F100168 = 2131755368;
    public static final int RES_7F100169 = 2131755369;
    public static final int RES_7F10016B = 2131755371;
    public static final int RES_7F10016C = 2131755372;
    public static final int RES_7F10016F = 2131755375;
    public static final int RES_7F10016D = 2131755373;
    public static final int RES_7F10016E = 2131755374;
    public static final int RES_7F100170 = 2131755376;
    public static final int RES_7F100171 = 2131755377;
    public static final int RES_7F100172 = 2131755378;
    public static final int RES_7F100175 = 2131755381;
    public static final int RES_7F100173 = 2131755379;
    public static final int RES_7F100174 = 2131755380;
    public static final int RES_7F100176 = 2131755382;
    public static final int RES_7F100177 = 2131755383;
    public static final int RES_7F100178 = 2131755384;
    public static final int RES_7F100179 = 2131755385;
    public static final int RES_7F10017A = 2131755386;
    public static final int RES_7F10017B = 2131755387;
    public static final int RES_7F10017C = 2131755388;
    public static final int RES_7F10017D = 2131755389;
    public static final int RES_7F10017E = 2131755390;
    public static final int RES_7F10017F = 2131755391;
    public static final int RES_7F100180 = 2131755392;
    public static final int RES_7F100181 = 2131755393;
    public static final int RES_7F100182 = 2131755394;
    public static final int RES_7F100183 = 2131755395;
    public static final int RES_7F100184 = 2131755396;
    public static final int RES_7F100185 = 2131755397;
    public static final int RES_7F10018D = 2131755405;
    public static final int RES_7F10018E = 2131755406;
    public static final int RES_7F10018F = 2131755407;
    public static final int RES_7F100190 = 2131755408;
    public static final int RES_7F100191 = 2131755409;
    public static final int RES_7F100192 = 2131755410;
    public static final int RES_7F100193 = 2131755411;
    public static final int RES_7F100194 = 2131755412;
    public static final int RES_7F100195 = 2131755413;
    public static final int RES_7F100196 = 2131755414;
    public static final int RES_7F100197 = 2131755415;
    public static final int RES_7F100198 = 2131755416;
    public static final int RES_7F100199 = 2131755417;
    public static final int RES_7F10019A = 2131755418;
    public static final int RES_7F10019B = 2131755419;
    public static final int RES_7F10019C = 2131755420;
    /**
     * RES_7F1001A2 and RES_7F1001A3 come before 0x19D to 0x1A1. 2131755426 is 2131755008 plus 418,
     * the decimal form of 0x1A2.
     */
    public static final int RES_7F1001A2 = 2131755426;
    public static final int RES_7F1001A3 = 2131755427;
    public static final int RES_7F10019D = 2131755421;
    public static final int RES_7F10019E = 2131755422;
    public static final int RES_7F10019F = 2131755423;
    public static final int RES_7F1001A0 = 2131755424;
    public static final int RES_7F1001A1 = 2131755425;
    public static final int RES_7F1001A4 = 2131755428;
    public static final int RES_7F1001A5 = 2131755429;
    public static final int RES_7F1001A6 = 2131755430;
    public static final int RES_7F1001A7 = 2131755431;
    public static final int RES_7F1001A8 = 2131755432;
    public static final int RES_7F1001A9 = 2131755433;
    public static final int RES_7F1001AA = 2131755434;
    public static final int RES_7F1001AB = 2131755435;
    public static final int RES_7F1001AC = 2131755436;
    public static final int RES_7F1001AD = 2131755437;
    public static final int RES_7F1001AE = 2131755438;
    public static final int RES_7F1001AF = 2131755439;
    public static final int RES_7F1001B0 = 2131755440;
    public static final int RES_7F1001B1 = 2131755441;
    public static final int RES_7F1001B2 = 2131755442;
    public static final int RES_7F1001B3 = 2131755443;
    public static final int RES_7F1001B4 = 2131755444;
    public static final int RES_7F1001B5 = 2131755445;
    public static final int RES_7F1001B6 = 2131755446;
    public static final int RES_7F1001B7 = 2131755447;
    public static final int RES_7F1001B8 = 2131755448;
    public static final int RES_7F1001B9 = 2131755449;
    public static final int RES_7F1001BA = 2131755450;
    public static final int RES_7F1001BB = 2131755451;
    public static final int RES_7F1001BC = 2131755452;
    public static final int RES_7F1001BD = 2131755453;
    public static final int RES_7F1001BE = 2131755454;
    public static final int RES_7F1001BF = 2131755455;
    public static final int RES_7F1001C0 = 2131755456;
    public static final int RES_7F1001C1 = 2131755457;
    public static final int RES_7F1001C2 = 2131755458;
    public static final int RES_7F1001C3 = 2131755459;
    public static final int RES_7F1001C4 = 2131755460;
    public static final int RES_7F1001C5 = 2131755461;
    public static final int RES_7F1001C6 = 2131755462;
    public static final int RES_7F1001C7 = 2131755463;
    public static final int RES_7F1001C8 = 2131755464;
    public static final int RES_7F1001C9 = 2131755465;
    public static final int RES_7F1001CA = 2131755466;
    public static final int RES_7F1001CB = 2131755467;
    public static final int RES_7F1001CC = 2131755468;
    public static final int RES_7F1001CD = 2131755469;
    public static final int RES_7F1001CE = 2131755470;
    public static final int RES_7F1001CF = 2131755471;
    public static final int RES_7F1001D0 = 2131755472;
    public static final int RES_7F1001D1 = 2131755473;
    public static final int RES_7F1001D2 = 2131755474;
    public static final int RES_7F1001D3 = 2131755475;
    public static final int RES_7F1001D4 = 2131755476;
    public static final int RES_7F1001D5 = 2131755477;
    public static final int RES_7F1001D6 = 2131755478;
    public static final int RES_7F1001D7 = 2131755479;
    public static final int RES_7F1001D8 = 2131755480;
    public static final int RES_7F1001D9 = 2131755481;
    public static final int RES_7F1001DA = 2131755482;
    public static final int RES_7F1001DB = 2131755483;
    public static final int RES_7F1001DC = 2131755484;
    public static final int RES_7F1001DD = 2131755485;
    public static final int RES_7F1001DE = 2131755486;
    public static final int RES_7F1001DF = 2131755487;
    public static final int RES_7F1001E0 = 2131755488;
    public static final int RES_7F1001E1 = 2131755489;
    public static final int RES_7F1001E2 = 2131755490;
    public static final int RES_7F1001E3 = 2131755491;
    public static final int RES_7F1001E4 = 2131755492;
    public static final int RES_7F1001E5 = 2131755493;
    /**
     * RES_7F1001E6, E9, EE and F3 in this stretch are blank finals mixed among constants. The
     * static block sets them to 2131755494, 2131755497, 2131755502 and 2131755507, which match
     * their suffixes.
     */
    public static final int RES_7F1001E6;
    public static final int RES_7F1001E7 = 2131755495;
    public static final int RES_7F1001E8 = 2131755496;
    public static final int RES_7F1001E9;
    public static final int RES_7F1001EA = 2131755498;
    public static final int RES_7F1001EB = 2131755499;
    public static final int RES_7F1001EC = 2131755500;
    public static final int RES_7F1001ED = 2131755501;
    public static final int RES_7F1001EE;
    public static final int RES_7F1001EF = 2131755503;
    public static final int RES_7F1001F0 = 2131755504;
    public static final int RES_7F1001F1 = 2131755505;
    public static final int RES_7F1001F2 = 2131755506;
    public static final int RES_7F1001F3;
    public static final int RES_7F1001F4 = 2131755508;
    public static final int RES_7F1001F5 = 2131755509;
    public static final int RES_7F1001F6 = 2131755510;
    public static final int RES_7F1001F7 = 2131755511;
    public static final int RES_7F1001F8 = 2131755512;
    /**
     * RES_7F1001F9 holds 2131755513, which is 0x7F1001F9 and the highest number among the fields
     * shown. The numbered fields here therefore lie between 2131755008 and 2131755513.
     */
    public static final int RES_7F1001F9 = 2131755513;

    static {
        // Static initializers and static field initializers run once, in textual order, when the
        // class is initialized. This block is the only place the blank finals receive values, and
        // the order of its assignments need not follow their declaration order. Each blank final
        // must be assigned here exactly once; a second assignment or a missing one is a compile
        // error.
        RES_7F1000CC = 2131755212;
        RES_7F1000CD = 2131755213;
        RES_7F1000CE = 2131755214;
        RES_7F1000DD = 2131755229;
        RES_7F1001EE = 2131755502;
        RES_7F1001F3 = 2131755507;
        RES_7F1001E6 = 2131755494;
        RES_7F1001E9 = 2131755497;
        // The lowest-numbered blank finals, 0x7F10000C to 0x7F100019, are assigned last, after the
        // higher ones above. This is allowed because no initializer in the class reads them before
        // this point.
        RES_7F10000C = 2131755020;
        RES_7F10000D = 2131755021;
        RES_7F10000E = 2131755022;
        RES_7F10000F = 2131755023;
        RES_7F100011 = 2131755025;
        RES_7F100012 = 2131755026;
        RES_7F100013 = 2131755027;
        RES_7F100014 = 2131755028;
        RES_7F100016 = 2131755030;
        // RES_7F100019 receives 2131755033, or 0x7F100019, completing the set of blank finals. Any
        // new blank final added above also needs an assignment in this block.
        RES_7F100019 = 2131755033;
    }

    // Named resources, each pointing at the resource of its name.
    public static final int alert_dialog_style = R.style.alert_dialog_style;
    /**
     * Each field from here to the end copies the R.style member of the same name. The copy is made
     * once, at class initialization, after the static block, so the value cannot later differ from
     * what R.style held at that moment.
     */
    public static final int alert_dialog_theme = R.style.alert_dialog_theme;
    public static final int alertDialogStyle = R.style.alertDialogStyle;
    /**
     * Java names are case sensitive, so AlertDialogTheme here and alertDialogTheme on the next
     * line are separate fields, each bound to its own R.style member. Swapping them would silently
     * point callers at the other style.
     */
    public static final int AlertDialogTheme = R.style.AlertDialogTheme;
    public static final int alertDialogTheme = R.style.alertDialogTheme;
    public static final int animationsPopDownAlternate = R.style.animationsPopDownAlternate;
    public static final int animationsPopDownCenter = R.style.animationsPopDownCenter;
    public static final int animationsPopDownLeft = R.style.animationsPopDownLeft;
    public static final int animationsPopDownRight = R.style.animationsPopDownRight;
    public static final int animationsPopUpAlternate = R.style.animationsPopUpAlternate;
    public static final int animationsPopUpCenter = R.style.animationsPopUpCenter;
    public static final int animationsPopUpLeft = R.style.animationsPopUpLeft;
    public static final int animationsPopUpRight = R.style.animationsPopUpRight;
    public static final int child_activity_theme = R.style.child_activity_theme;
    public static final int child_theme = R.style.child_theme;
    public static final int choiceDialogTheme = R.style.choiceDialogTheme;
    public static final int dialog_animation = R.style.dialog_animation;
    public static final int dialog_style = R.style.dialog_style;
    /**
     * DIALOG_THEME, dialog_theme, dialogTheme and dialog_theme_titled are four distinct fields.
     * Each reads a different R.style member, so similar names must not be treated as
     * interchangeable.
     */
    public static final int DIALOG_THEME = R.style.DIALOG_THEME;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int dialog_theme_titled = R.style.dialog_theme_titled;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int embeddedTheme = R.style.embeddedTheme;
    public static final int iF = R.style.iF;
    public static final int notificationDialogTheme = R.style.notificationDialogTheme;
    public static final int photo_dialog_theme = R.style.photo_dialog_theme;
    public static final int popup_animation = R.style.popup_animation;
    public static final int progress_dialog_style = R.style.progress_dialog_style;
    public static final int progressDialogTheme = R.style.progressDialogTheme;
    public static final int prompt_dialog_theme = R.style.prompt_dialog_theme;
    public static final int reader_theme = R.style.reader_theme;
    public static final int transparentDialog = R.style.transparentDialog;
    public static final int w = R.style.w;
}
