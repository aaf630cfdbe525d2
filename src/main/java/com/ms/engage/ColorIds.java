package com.ms.engage;

// Color resource ids, each named after its hex value.
public final class ColorIds {
    /**
     * Each value is the hex in its field name read as an int, so the name and the number must
     * change together. For example, 0x7f06001a = 2131099648 + 0x1a (26) = 2131099674. In the
     * Android resource id layout 0xPPTTEEEE, every field here shares the package byte 0x7f and the
     * type byte 0x06, and only the low 16 bits differ. A field initialised on its own line like
     * this one is a compile-time constant. javac copies its number into every class that reads it,
     * so changing a value here leaves the old number in those classes until they are recompiled.
     */
    public static final int color_7f06001a = 2131099674;
    public static final int color_7f06001b = 2131099675;
    public static final int color_7f06001c = 2131099676;
    public static final int color_7f06001d = 2131099677;
    /**
     * Fields declared without an initializer, like this one, get their value in the static block
     * at the end of the class. They are therefore not compile-time constants. Readers fetch them
     * at run time, which first runs this class's static initialization. They cannot serve as
     * switch case labels or annotation values, so moving a field from one form to the other can
     * break code that uses it in those places.
     */
    public static final int color_7f06001e;
    public static final int color_7f06001f;
    public static final int color_7f060020 = 2131099680;
    public static final int color_7f060021;
    public static final int color_7f060022 = 2131099682;
    public static final int color_7f060023 = 2131099683;
    public static final int color_7f060024 = 2131099684;
    public static final int color_7f060025 = 2131099685;
    public static final int color_7f060026 = 2131099686;
    public static final int color_7f060027 = 2131099687;
    public static final int color_7f060028 = 2131099688;
    public static final int color_7f060029 = 2131099689;
    public static final int color_7f06002a = 2131099690;
    public static final int color_7f06002b = 2131099691;
    public static final int color_7f06002c = 2131099692;
    public static final int color_7f06002d = 2131099693;
    public static final int color_7f06002e = 2131099694;
    public static final int color_7f06002f = 2131099695;
    public static final int color_7f060030 = 2131099696;
    public static final int color_7f060031 = 2131099697;
    public static final int color_7f060032;
    public static final int color_7f060033 = 2131099699;
    /**
     * Declaration order is not numeric. The entries 0x7f060000 through 0x7f060019 are spread
     * between the other runs, and the last eighteen sit together at the end of the list. Values
     * depend only on each field's own initializer or static assignment, so reordering declarations
     * changes nothing.
     */
    public static final int color_7f060000 = 2131099648;
    public static final int color_7f06004e = 2131099726;
    public static final int color_7f06004f;
    public static final int color_7f060050;
    public static final int color_7f060051 = 2131099729;
    public static final int color_7f060052 = 2131099730;
    public static final int color_7f060053 = 2131099731;
    public static final int color_7f060054 = 2131099732;
    public static final int color_7f060055 = 2131099733;
    public static final int color_7f060056 = 2131099734;
    public static final int color_7f060057 = 2131099735;
    public static final int color_7f060058 = 2131099736;
    public static final int color_7f060059;
    public static final int color_7f06005a;
    public static final int color_7f06005b = 2131099739;
    public static final int color_7f06005c = 2131099740;
    public static final int color_7f06005d;
    public static final int color_7f06005e;
    public static final int color_7f06005f;
    public static final int color_7f060060;
    public static final int color_7f060061;
    public static final int color_7f060062;
    public static final int color_7f060063;
    public static final int color_7f060064;
    public static final int color_7f060065;
    public static final int color_7f060066;
    public static final int color_7f060067;
    public static final int color_7f060034 = 2131099700;
    public static final int color_7f060035 = 2131099701;
    public static final int color_7f060036 = 2131099702;
    public static final int color_7f060037 = 2131099703;
    public static final int color_7f060038 = 2131099704;
    public static final int color_7f060039 = 2131099705;
    public static final int color_7f06003a = 2131099706;
    public static final int color_7f06003b = 2131099707;
    public static final int color_7f06003c = 2131099708;
    public static final int color_7f06003d = 2131099709;
    public static final int color_7f06003e = 2131099710;
    public static final int color_7f06003f;
    public static final int color_7f060040;
    public static final int color_7f060041;
    public static final int color_7f060042;
    public static final int color_7f060043;
    public static final int color_7f060044;
    public static final int color_7f060045;
    public static final int color_7f060046;
    public static final int color_7f060047;
    public static final int color_7f060048;
    public static final int color_7f060049 = 2131099721;
    public static final int color_7f06004a;
    public static final int color_7f06004b = 2131099723;
    public static final int color_7f06004c;
    public static final int color_7f06004d = 2131099725;
    /**
     * Another low entry placed between runs: 0x7f060001 = 2131099648 + 1 = 2131099649.
     */
    public static final int color_7f060001 = 2131099649;
    public static final int color_7f060082 = 2131099778;
    public static final int color_7f060083;
    public static final int color_7f060084;
    public static final int color_7f060085 = 2131099781;
    public static final int color_7f060086 = 2131099782;
    public static final int color_7f060087 = 2131099783;
    public static final int color_7f060088 = 2131099784;
    public static final int color_7f060089 = 2131099785;
    public static final int color_7f06008a = 2131099786;
    public static final int color_7f06008b = 2131099787;
    public static final int color_7f06008c = 2131099788;
    public static final int color_7f06008d = 2131099789;
    public static final int color_7f06008e = 2131099790;
    public static final int color_7f06008f = 2131099791;
    public static final int color_7f060090 = 2131099792;
    public static final int color_7f060091 = 2131099793;
    public static final int color_7f060092 = 2131099794;
    public static final int color_7f060093 = 2131099795;
    public static final int color_7f060094 = 2131099796;
    public static final int color_7f060095 = 2131099797;
    public static final int color_7f060096 = 2131099798;
    public static final int color_7f060097 = 2131099799;
    public static final int color_7f060098 = 2131099800;
    public static final int color_7f060099 = 2131099801;
    public static final int color_7f06009a = 2131099802;
    public static final int color_7f06009b = 2131099803;
    public static final int color_7f060068;
    public static final int color_7f060069;
    public static final int color_7f06006a;
    public static final int color_7f06006b;
    public static final int color_7f06006c;
    public static final int color_7f06006d;
    public static final int color_7f06006e;
    public static final int color_7f06006f;
    public static final int color_7f060070;
    public static final int color_7f060071;
    public static final int color_7f060072;
    public static final int color_7f060073;
    public static final int color_7f060074;
    public static final int color_7f060075;
    public static final int color_7f060076;
    public static final int color_7f060077;
    /**
     * Within a run, the fields with and without initializers alternate freely. Each blank one must
     * still have exactly one assignment below, or the class does not compile.
     */
    public static final int color_7f060078 = 2131099768;
    public static final int color_7f060079 = 2131099769;
    public static final int color_7f06007a = 2131099770;
    public static final int color_7f06007b = 2131099771;
    public static final int color_7f06007c = 2131099772;
    public static final int color_7f06007d = 2131099773;
    public static final int color_7f06007e;
    public static final int color_7f06007f = 2131099775;
    public static final int color_7f060080;
    public static final int color_7f060081;
    public static final int color_7f060002 = 2131099650;
    /**
     * Worked example for a blank field: 0x7f0600b6 = 2131099648 + 0xb6 (182) = 2131099830, which
     * is the number assigned to it in the static block.
     */
    public static final int color_7f0600b6;
    public static final int color_7f0600b7;
    public static final int color_7f0600b8 = 2131099832;
    public static final int color_7f0600b9;
    public static final int color_7f0600ba = 2131099834;
    public static final int color_7f0600bb = 2131099835;
    public static final int color_7f0600bc = 2131099836;
    public static final int color_7f0600bd = 2131099837;
    public static final int color_7f0600be = 2131099838;
    public static final int color_7f0600bf = 2131099839;
    public static final int color_7f0600c0 = 2131099840;
    public static final int color_7f0600c1 = 2131099841;
    public static final int color_7f0600c2 = 2131099842;
    public static final int color_7f0600c3 = 2131099843;
    public static final int color_7f0600c4 = 2131099844;
    public static final int color_7f0600c5 = 2131099845;
    public static final int color_7f0600c6 = 2131099846;
    public static final int color_7f0600c7 = 2131099847;
    public static final int color_7f0600c8 = 2131099848;
    public static final int color_7f0600c9;
    public static final int color_7f0600ca = 2131099850;
    public static final int color_7f0600cb = 2131099851;
    public static final int color_7f0600cc = 2131099852;
    public static final int color_7f0600cd = 2131099853;
    public static final int color_7f0600ce = 2131099854;
    public static final int color_7f0600cf = 2131099855;
    public static final int color_7f06009c = 2131099804;
    public static final int color_7f06009d = 2131099805;
    public static final int color_7f06009e = 2131099806;
    public static final int color_7f06009f = 2131099807;
    public static final int color_7f0600a0 = 2131099808;
    public static final int color_7f0600a1 = 2131099809;
    public static final int color_7f0600a2 = 2131099810;
    public static final int color_7f0600a3 = 2131099811;
    public static final int color_7f0600a4 = 2131099812;
    public static final int color_7f0600a5 = 2131099813;
    public static final int color_7f0600a6 = 2131099814;
    public static final int color_7f0600a7 = 2131099815;
    public static final int color_7f0600a8 = 2131099816;
    public static final int color_7f0600a9 = 2131099817;
    public static final int color_7f0600aa = 2131099818;
    public static final int color_7f0600ab;
    public static final int color_7f0600ac;
    public static final int color_7f0600ad;
    public static final int color_7f0600ae = 2131099822;
    public static final int color_7f0600af = 2131099823;
    public static final int color_7f0600b0;
    public static final int color_7f0600b1;
    public static final int color_7f0600b2 = 2131099826;
    public static final int color_7f0600b3 = 2131099827;
    public static final int color_7f0600b4;
    public static final int color_7f0600b5;
    public static final int color_7f060003 = 2131099651;
    public static final int color_7f0600ea;
    public static final int color_7f0600eb;
    public static final int color_7f0600ec;
    public static final int color_7f0600ed;
    public static final int color_7f0600ee;
    public static final int color_7f0600ef;
    public static final int color_7f0600f0;
    public static final int color_7f0600f1 = 2131099889;
    public static final int color_7f0600f2;
    public static final int color_7f0600f3;
    public static final int color_7f0600f4;
    public static final int color_7f0600f5 = 2131099893;
    public static final int color_7f0600f6;
    public static final int color_7f0600f7 = 2131099895;
    public static final int color_7f0600f8 = 2131099896;
    public static final int color_7f0600f9;
    public static final int color_7f0600fa = 2131099898;
    public static final int color_7f0600fb = 2131099899;
    public static final int color_7f0600fc = 2131099900;
    public static final int color_7f0600fd = 2131099901;
    public static final int color_7f0600fe;
    public static final int color_7f0600ff = 2131099903;
    public static final int color_7f060100;
    public static final int color_7f060101;
    public static final int color_7f060102;
    public static final int color_7f060103 = 2131099907;
    public static final int color_7f0600d0 = 2131099856;
    public static final int color_7f0600d1 = 2131099857;
    public static final int color_7f0600d2 = 2131099858;
    public static final int color_7f0600d3;
    public static final int color_7f0600d4 = 2131099860;
    public static final int color_7f0600d5;
    public static final int color_7f0600d6 = 2131099862;
    public static final int color_7f0600d7 = 2131099863;
    public static final int color_7f0600d8 = 2131099864;
    public static final int color_7f0600d9 = 2131099865;
    public static final int color_7f0600da = 2131099866;
    public static final int color_7f0600db;
    public static final int color_7f0600dc = 2131099868;
    public static final int color_7f0600dd = 2131099869;
    public static final int color_7f0600de = 2131099870;
    public static final int color_7f0600df = 2131099871;
    public static final int color_7f0600e0 = 2131099872;
    public static final int color_7f0600e1 = 2131099873;
    public static final int color_7f0600e2 = 2131099874;
    public static final int color_7f0600e3 = 2131099875;
    public static final int color_7f0600e4 = 2131099876;
    public static final int color_7f0600e5 = 2131099877;
    public static final int color_7f0600e6 = 2131099878;
    public static final int color_7f0600e7 = 2131099879;
    public static final int color_7f0600e8 = 2131099880;
    public static final int color_7f0600e9 = 2131099881;
    public static final int color_7f060004 = 2131099652;
    /**
     * Ids above 0xffff in the entry part cannot occur. This run reaches 0x7f060137 = 2131099648 +
     * 311 = 2131099959, far below the 65535 limit of the low 16 bits.
     */
    public static final int color_7f06011e = 2131099934;
    public static final int color_7f06011f = 2131099935;
    public static final int color_7f060120 = 2131099936;
    public static final int color_7f060121 = 2131099937;
    public static final int color_7f060122 = 2131099938;
    public static final int color_7f060123 = 2131099939;
    public static final int color_7f060124 = 2131099940;
    public static final int color_7f060125 = 2131099941;
    public static final int color_7f060126 = 2131099942;
    public static final int color_7f060127 = 2131099943;
    public static final int color_7f060128 = 2131099944;
    public static final int color_7f060129 = 2131099945;
    public static final int color_7f06012a = 2131099946;
    public static final int color_7f06012b;
    public static final int color_7f06012c;
    public static final int color_7f06012d;
    public static final int color_7f06012e;
    public static final int color_7f06012f = 2131099951;
    public static final int color_7f060130;
    public static final int color_7f060131 = 2131099953;
    public static final int color_7f060132;
    public static final int color_7f060133 = 2131099955;
    public static final int color_7f060134;
    public static final int color_7f060135 = 2131099957;
    public static final int color_7f060136 = 2131099958;
    public static final int color_7f060137 = 2131099959;
    public static final int color_7f060104 = 2131099908;
    public static final int color_7f060105 = 2131099909;
    public static final int color_7f060106;
    public static final int color_7f060107 = 2131099911;
    public static final int color_7f060108 = 2131099912;
    public static final int color_7f060109 = 2131099913;
    public static final int color_7f06010a;
    public static final int color_7f06010b;
    public static final int color_7f06010c = 2131099916;
    public static final int color_7f06010d = 2131099917;
    public static final int color_7f06010e = 2131099918;
    public static final int color_7f06010f;
    public static final int color_7f060110 = 2131099920;
    public static final int color_7f060111 = 2131099921;
    public static final int color_7f060112 = 2131099922;
    public static final int color_7f060113 = 2131099923;
    public static final int color_7f060114 = 2131099924;
    public static final int color_7f060115 = 2131099925;
    public static final int color_7f060116 = 2131099926;
    public static final int color_7f060117 = 2131099927;
    public static final int color_7f060118 = 2131099928;
    public static final int color_7f060119 = 2131099929;
    public static final int color_7f06011a = 2131099930;
    public static final int color_7f06011b = 2131099931;
    public static final int color_7f06011c = 2131099932;
    public static final int color_7f06011d = 2131099933;
    public static final int color_7f060005 = 2131099653;
    public static final int color_7f060152;
    public static final int color_7f060153;
    public static final int color_7f060154;
    public static final int color_7f060155;
    public static final int color_7f060156;
    public static final int color_7f060157;
    public static final int color_7f060158;
    public static final int color_7f060159 = 2131099993;
    public static final int color_7f06015a = 2131099994;
    public static final int color_7f06015b;
    public static final int color_7f06015c = 2131099996;
    public static final int color_7f06015d;
    public static final int color_7f06015e = 2131099998;
    public static final int color_7f06015f = 2131099999;
    /**
     * Worked example with a round decimal: 0x7f060160 = 2131099648 + 352 = 2131100000.
     */
    public static final int color_7f060160 = 2131100000;
    public static final int color_7f060161 = 2131100001;
    public static final int color_7f060162 = 2131100002;
    public static final int color_7f060163 = 2131100003;
    public static final int color_7f060164 = 2131100004;
    public static final int color_7f060165 = 2131100005;
    public static final int color_7f060166 = 2131100006;
    public static final int color_7f060167 = 2131100007;
    public static final int color_7f060168 = 2131100008;
    public static final int color_7f060169 = 2131100009;
    public static final int color_7f06016a;
    public static final int color_7f06016b;
    public static final int color_7f060138 = 2131099960;
    public static final int color_7f060139;
    public static final int color_7f06013a = 2131099962;
    public static final int color_7f06013b = 2131099963;
    public static final int color_7f06013c = 2131099964;
    public static final int color_7f06013d;
    public static final int color_7f06013e;
    public static final int color_7f06013f = 2131099967;
    public static final int color_7f060140;
    public static final int color_7f060141 = 2131099969;
    public static final int color_7f060142;
    public static final int color_7f060143 = 2131099971;
    public static final int color_7f060144 = 2131099972;
    public static final int color_7f060145 = 2131099973;
    public static final int color_7f060146 = 2131099974;
    public static final int color_7f060147 = 2131099975;
    public static final int color_7f060148 = 2131099976;
    public static final int color_7f060149;
    public static final int color_7f06014a;
    public static final int color_7f06014b;
    public static final int color_7f06014c;
    public static final int color_7f06014d;
    public static final int color_7f06014e;
    public static final int color_7f06014f;
    public static final int color_7f060150;
    public static final int color_7f060151;
    public static final int color_7f060006 = 2131099654;
    public static final int color_7f060186 = 2131100038;
    public static final int color_7f060187 = 2131100039;
    public static final int color_7f060188 = 2131100040;
    public static final int color_7f060189 = 2131100041;
    public static final int color_7f06018a = 2131100042;
    public static final int color_7f06018b = 2131100043;
    public static final int color_7f06018c = 2131100044;
    public static final int color_7f06018d;
    public static final int color_7f06018e = 2131100046;
    public static final int color_7f06018f = 2131100047;
    public static final int color_7f060190 = 2131100048;
    public static final int color_7f060191 = 2131100049;
    public static final int color_7f060192 = 2131100050;
    public static final int color_7f060193 = 2131100051;
    public static final int color_7f060194 = 2131100052;
    public static final int color_7f060195 = 2131100053;
    public static final int color_7f060196 = 2131100054;
    public static final int color_7f060197 = 2131100055;
    public static final int color_7f060198;
    public static final int color_7f060199;
    public static final int color_7f06019a = 2131100058;
    public static final int color_7f06019b = 2131100059;
    public static final int color_7f06019c = 2131100060;
    public static final int color_7f06019d = 2131100061;
    public static final int color_7f06019e;
    public static final int color_7f06019f;
    public static final int color_7f06016c;
    public static final int color_7f06016d;
    public static final int color_7f06016e = 2131100014;
    public static final int color_7f06016f = 2131100015;
    public static final int color_7f060170;
    public static final int color_7f060171;
    public static final int color_7f060172 = 2131100018;
    public static final int color_7f060173 = 2131100019;
    public static final int color_7f060174 = 2131100020;
    public static final int color_7f060175 = 2131100021;
    public static final int color_7f060176 = 2131100022;
    public static final int color_7f060177 = 2131100023;
    public static final int color_7f060178 = 2131100024;
    public static final int color_7f060179 = 2131100025;
    public static final int color_7f06017a = 2131100026;
    public static final int color_7f06017b = 2131100027;
    public static final int color_7f06017c = 2131100028;
    public static final int color_7f06017d = 2131100029;
    public static final int color_7f06017e = 2131100030;
    public static final int color_7f06017f = 2131100031;
    public static final int color_7f060180 = 2131100032;
    public static final int color_7f060181 = 2131100033;
    public static final int color_7f060182 = 2131100034;
    public static final int color_7f060183 = 2131100035;
    public static final int color_7f060184 = 2131100036;
    public static final int color_7f060185 = 2131100037;
    public static final int color_7f060007 = 2131099655;
    public static final int color_7f0601ba = 2131100090;
    public static final int color_7f0601bb = 2131100091;
    public static final int color_7f0601bc = 2131100092;
    public static final int color_7f0601bd = 2131100093;
    public static final int color_7f0601be = 2131100094;
    public static final int color_7f0601bf = 2131100095;
    public static final int color_7f0601c0 = 2131100096;
    public static final int color_7f0601c1 = 2131100097;
    public static final int color_7f0601c2;
    public static final int color_7f0601c3;
    public static final int color_7f0601c4;
    public static final int color_7f0601c5 = 2131100101;
    public static final int color_7f0601c6 = 2131100102;
    public static final int color_7f0601c7;
    /**
     * The highest entry in the class is 0x7f0601c7 (2131099648 + 455 = 2131100103), declared in
     * the run that ends just below. Together the fields cover every id from 0x7f060000 to
     * 0x7f0601c7 exactly once, 456 fields in all. Field names are unique and each value equals its
     * name, so no two fields share a value. The next free id would be 0x7f0601c8 = 2131100104.
     */
    public static final int color_7f0601a0;
    public static final int color_7f0601a1 = 2131100065;
    public static final int color_7f0601a2 = 2131100066;
    public static final int color_7f0601a3 = 2131100067;
    public static final int color_7f0601a4 = 2131100068;
    public static final int color_7f0601a5 = 2131100069;
    public static final int color_7f0601a6 = 2131100070;
    public static final int color_7f0601a7 = 2131100071;
    public static final int color_7f0601a8 = 2131100072;
    public static final int color_7f0601a9 = 2131100073;
    public static final int color_7f0601aa = 2131100074;
    public static final int color_7f0601ab = 2131100075;
    public static final int color_7f0601ac = 2131100076;
    public static final int color_7f0601ad = 2131100077;
    public static final int color_7f0601ae = 2131100078;
    public static final int color_7f0601af = 2131100079;
    public static final int color_7f0601b0;
    public static final int color_7f0601b1 = 2131100081;
    public static final int color_7f0601b2 = 2131100082;
    public static final int color_7f0601b3;
    public static final int color_7f0601b4 = 2131100084;
    public static final int color_7f0601b5 = 2131100085;
    public static final int color_7f0601b6 = 2131100086;
    public static final int color_7f0601b7;
    public static final int color_7f0601b8 = 2131100088;
    public static final int color_7f0601b9 = 2131100089;
    /**
     * Entries 0x7f060008 to 0x7f060017 are compile-time constants. The two after them are set in
     * the static block.
     */
    public static final int color_7f060008 = 2131099656;
    public static final int color_7f060009 = 2131099657;
    public static final int color_7f06000a = 2131099658;
    public static final int color_7f06000b = 2131099659;
    public static final int color_7f06000c = 2131099660;
    public static final int color_7f06000d = 2131099661;
    public static final int color_7f06000e = 2131099662;
    public static final int color_7f06000f = 2131099663;
    public static final int color_7f060010 = 2131099664;
    public static final int color_7f060011 = 2131099665;
    public static final int color_7f060012 = 2131099666;
    public static final int color_7f060013 = 2131099667;
    public static final int color_7f060014 = 2131099668;
    public static final int color_7f060015 = 2131099669;
    public static final int color_7f060016 = 2131099670;
    public static final int color_7f060017 = 2131099671;
    public static final int color_7f060018;
    /**
     * Last declared field. Its value 2131099673 (0x7f060019) is assigned at the very end of the
     * static block.
     */
    public static final int color_7f060019;

    static {
        // Java requires each blank static final above to be definitely assigned exactly once
        // during class initialization. Dropping one of these lines, or assigning a field twice, is
        // a compile error. Assigning a field that already has an initializer is also rejected. The
        // assignments follow the order of the declarations, though nothing here depends on that
        // order. Each number still has to equal the hex in the field's name. For example,
        // 0x7f06001e = 2131099648 + 30 = 2131099678.
        color_7f06001e = 2131099678;
        color_7f06001f = 2131099679;
        color_7f060021 = 2131099681;
        color_7f060032 = 2131099698;
        color_7f06004f = 2131099727;
        color_7f060050 = 2131099728;
        color_7f060059 = 2131099737;
        color_7f06005a = 2131099738;
        color_7f06005d = 2131099741;
        color_7f06005e = 2131099742;
        color_7f06005f = 2131099743;
        color_7f060060 = 2131099744;
        color_7f060061 = 2131099745;
        color_7f060062 = 2131099746;
        color_7f060063 = 2131099747;
        color_7f060064 = 2131099748;
        color_7f060065 = 2131099749;
        color_7f060066 = 2131099750;
        color_7f060067 = 2131099751;
        color_7f06003f = 2131099711;
        color_7f060040 = 2131099712;
        color_7f060041 = 2131099713;
        color_7f060042 = 2131099714;
        color_7f060043 = 2131099715;
        color_7f060044 = 2131099716;
        color_7f060045 = 2131099717;
        color_7f060046 = 2131099718;
        color_7f060047 = 2131099719;
        color_7f060048 = 2131099720;
        color_7f06004a = 2131099722;
        color_7f06004c = 2131099724;
        color_7f060083 = 2131099779;
        color_7f060084 = 2131099780;
        color_7f060068 = 2131099752;
        color_7f060069 = 2131099753;
        color_7f06006a = 2131099754;
        color_7f06006b = 2131099755;
        color_7f06006c = 2131099756;
        color_7f06006d = 2131099757;
        color_7f06006e = 2131099758;
        color_7f06006f = 2131099759;
        color_7f060070 = 2131099760;
        color_7f060071 = 2131099761;
        color_7f060072 = 2131099762;
        color_7f060073 = 2131099763;
        color_7f060074 = 2131099764;
        color_7f060075 = 2131099765;
        color_7f060076 = 2131099766;
        color_7f060077 = 2131099767;
        color_7f06007e = 2131099774;
        color_7f060080 = 2131099776;
        color_7f060081 = 2131099777;
        // These three ids (0x7f0600b6, 0x7f0600b7 and 0x7f0600b9) belong to a run whose
        // declarations start at 0x7f0600b6. Their numbers follow the same base-plus-entry rule:
        // 2131099648 + 182, 183 and 185.
        color_7f0600b6 = 2131099830;
        color_7f0600b7 = 2131099831;
        color_7f0600b9 = 2131099833;
        color_7f0600c9 = 2131099849;
        color_7f0600ab = 2131099819;
        color_7f0600ac = 2131099820;
        color_7f0600ad = 2131099821;
        color_7f0600b0 = 2131099824;
        color_7f0600b1 = 2131099825;
        color_7f0600b4 = 2131099828;
        color_7f0600b5 = 2131099829;
        color_7f0600ea = 2131099882;
        color_7f0600eb = 2131099883;
        color_7f0600ec = 2131099884;
        color_7f0600ed = 2131099885;
        color_7f0600ee = 2131099886;
        color_7f0600ef = 2131099887;
        color_7f0600f0 = 2131099888;
        color_7f0600f2 = 2131099890;
        color_7f0600f3 = 2131099891;
        color_7f0600f4 = 2131099892;
        color_7f0600f6 = 2131099894;
        color_7f0600f9 = 2131099897;
        color_7f0600fe = 2131099902;
        color_7f060100 = 2131099904;
        color_7f060101 = 2131099905;
        color_7f060102 = 2131099906;
        color_7f0600d3 = 2131099859;
        color_7f0600d5 = 2131099861;
        color_7f0600db = 2131099867;
        color_7f06012b = 2131099947;
        color_7f06012c = 2131099948;
        color_7f06012d = 2131099949;
        color_7f06012e = 2131099950;
        color_7f060130 = 2131099952;
        color_7f060132 = 2131099954;
        color_7f060134 = 2131099956;
        color_7f060106 = 2131099910;
        color_7f06010a = 2131099914;
        color_7f06010b = 2131099915;
        color_7f06010f = 2131099919;
        color_7f060152 = 2131099986;
        color_7f060153 = 2131099987;
        color_7f060154 = 2131099988;
        color_7f060155 = 2131099989;
        color_7f060156 = 2131099990;
        color_7f060157 = 2131099991;
        color_7f060158 = 2131099992;
        color_7f06015b = 2131099995;
        color_7f06015d = 2131099997;
        color_7f06016a = 2131100010;
        color_7f06016b = 2131100011;
        color_7f060139 = 2131099961;
        color_7f06013d = 2131099965;
        color_7f06013e = 2131099966;
        color_7f060140 = 2131099968;
        color_7f060142 = 2131099970;
        color_7f060149 = 2131099977;
        color_7f06014a = 2131099978;
        color_7f06014b = 2131099979;
        color_7f06014c = 2131099980;
        color_7f06014d = 2131099981;
        color_7f06014e = 2131099982;
        color_7f06014f = 2131099983;
        color_7f060150 = 2131099984;
        color_7f060151 = 2131099985;
        // Values here must stay in step with the run starting at 0x7f060186. For example,
        // 0x7f06018d = 2131099648 + 397 = 2131100045.
        color_7f06018d = 2131100045;
        color_7f060198 = 2131100056;
        color_7f060199 = 2131100057;
        color_7f06019e = 2131100062;
        color_7f06019f = 2131100063;
        color_7f06016c = 2131100012;
        color_7f06016d = 2131100013;
        color_7f060170 = 2131100016;
        color_7f060171 = 2131100017;
        color_7f0601c2 = 2131100098;
        color_7f0601c3 = 2131100099;
        color_7f0601c4 = 2131100100;
        color_7f0601c7 = 2131100103;
        // 0x7f0601a0 is declared without an initializer at the head of its run, so its value
        // 2131100064 (2131099648 + 416) lives only here.
        color_7f0601a0 = 2131100064;
        color_7f0601b0 = 2131100080;
        color_7f0601b3 = 2131100083;
        color_7f0601b7 = 2131100087;
        // These final two assignments cover 0x7f060018 and 0x7f060019, the only entries below
        // 0x7f06001a that were declared without initializers.
        color_7f060018 = 2131099672;
        color_7f060019 = 2131099673;
    }
}
