/*
 * Holds 553 int constants that form one unbroken run of values, from 2131492864 up to 2131493416,
 * with each field exactly one greater than the field declared before it. Nothing is computed or
 * changed at run time: callers read the fields by name. Each field is a static final int set from
 * a literal, so the compiler copies the value into every class that reads it. Field names such as
 * resIdLowerA also appear in the two sibling classes in this package, but their runs begin at
 * 2131558400 and 2131623936, so no value here repeats one of theirs.
 */
package com.ms.attune;

/**
 * The class is final, so it cannot be subclassed, and it has no instance state or methods, so
 * every use goes through the class name; for example, AttuneResourceIdsBlockOne.resIdAa yields
 * 2131492916. Qualifying by class matters because the same simple names exist in the other blocks.
 * Statically importing this class on demand together with another block makes a name such as
 * resIdLowerA ambiguous, and the compiler rejects any use of it.
 */
public final class AttuneResourceIdsBlockOne {
    /**
     * This is the base of the run. Every later field equals 2131492864 plus its position counted
     * from zero, so the position of any value v from this class is v minus resIdLowerA. For
     * example, 2131492916 minus 2131492864 gives 52, the place of resIdAa. The first 26 fields run
     * through the lowercase letters a to z and end at resIdLowerZ, offset 25, value 2131492889.
     */
    public static final int resIdLowerA     = 2131492864;
    public static final int resIdLowerB     = 2131492865;
    public static final int resIdLowerC     = 2131492866;
    public static final int resIdLowerD     = 2131492867;
    public static final int resIdLowerE     = 2131492868;
    public static final int resIdLowerF     = 2131492869;
    public static final int resIdLowerG     = 2131492870;
    public static final int resIdLowerH     = 2131492871;
    public static final int resIdLowerI     = 2131492872;
    public static final int resIdLowerJ     = 2131492873;
    public static final int resIdLowerK     = 2131492874;
    public static final int resIdLowerL     = 2131492875;
    public static final int resIdLowerM     = 2131492876;
    public static final int resIdLowerN     = 2131492877;
    public static final int resIdLowerO     = 2131492878;
    public static final int resIdLowerP     = 2131492879;
    public static final int resIdLowerQ     = 2131492880;
    public static final int resIdLowerR     = 2131492881;
    public static final int resIdLowerS     = 2131492882;
    public static final int resIdLowerT     = 2131492883;
    public static final int resIdLowerU     = 2131492884;
    public static final int resIdLowerV     = 2131492885;
    public static final int resIdLowerW     = 2131492886;
    public static final int resIdLowerX     = 2131492887;
    public static final int resIdLowerY     = 2131492888;
    public static final int resIdLowerZ     = 2131492889;
    /**
     * The uppercase run follows straight on at offset 26 (2131492890) and ends at resIdUpperZ,
     * offset 51, value 2131492915. No value is skipped between resIdLowerZ and this field.
     */
    public static final int resIdUpperA     = 2131492890;
    public static final int resIdUpperB     = 2131492891;
    public static final int resIdUpperC     = 2131492892;
    public static final int resIdUpperD     = 2131492893;
    public static final int resIdUpperE     = 2131492894;
    public static final int resIdUpperF     = 2131492895;
    public static final int resIdUpperG     = 2131492896;
    public static final int resIdUpperH     = 2131492897;
    public static final int resIdUpperI     = 2131492898;
    public static final int resIdUpperJ     = 2131492899;
    public static final int resIdUpperK     = 2131492900;
    public static final int resIdUpperL     = 2131492901;
    public static final int resIdUpperM     = 2131492902;
    public static final int resIdUpperN     = 2131492903;
    public static final int resIdUpperO     = 2131492904;
    public static final int resIdUpperP     = 2131492905;
    public static final int resIdUpperQ     = 2131492906;
    public static final int resIdUpperR     = 2131492907;
    public static final int resIdUpperS     = 2131492908;
    public static final int resIdUpperT     = 2131492909;
    public static final int resIdUpperU     = 2131492910;
    public static final int resIdUpperV     = 2131492911;
    public static final int resIdUpperW     = 2131492912;
    public static final int resIdUpperX     = 2131492913;
    public static final int resIdUpperY     = 2131492914;
    public static final int resIdUpperZ     = 2131492915;
    /**
     * From here the names take a two-letter suffix. The leading capital picks a group of 52
     * fields, and within a group the lowercase second letters a to z come first, then uppercase A
     * to Z. To find the field for a value v at offset o = v − 2131492864 with o ≥ 52, take (o −
     * 52) / 52 as the group index (A = 0) and (o − 52) mod 52 as the slot, where slots 0–25 are
     * lowercase. For example, 2131493337 gives o = 473, then 421 / 52 = 8 (I) and 421 mod 52 = 5
     * (f), which is resIdIf2.
     */
    public static final int resIdAa         = 2131492916;
    public static final int resIdAb         = 2131492917;
    public static final int resIdAc         = 2131492918;
    public static final int resIdAd         = 2131492919;
    public static final int resIdAe         = 2131492920;
    public static final int resIdAf         = 2131492921;
    public static final int resIdAg         = 2131492922;
    public static final int resIdAh         = 2131492923;
    public static final int resIdAi         = 2131492924;
    public static final int resIdAj         = 2131492925;
    public static final int resIdAk         = 2131492926;
    public static final int resIdAl         = 2131492927;
    public static final int resIdAm         = 2131492928;
    public static final int resIdAn         = 2131492929;
    public static final int resIdAo         = 2131492930;
    public static final int resIdAp         = 2131492931;
    public static final int resIdAq         = 2131492932;
    public static final int resIdAr         = 2131492933;
    public static final int resIdAs         = 2131492934;
    public static final int resIdAt         = 2131492935;
    public static final int resIdAu         = 2131492936;
    public static final int resIdAv         = 2131492937;
    public static final int resIdAw         = 2131492938;
    public static final int resIdAx         = 2131492939;
    public static final int resIdAy         = 2131492940;
    public static final int resIdAz         = 2131492941;
    /**
     * The uppercase half of group A starts at offset 78, which is 52 + 26. resIdAA holds
     * 2131492942, and resIdAZ, at offset 103, holds 2131492967. Names such as resIdAa and resIdAA
     * differ only in case, but Java treats them as two separate fields, and their values are 26
     * apart.
     */
    public static final int resIdAA         = 2131492942;
    public static final int resIdAB         = 2131492943;
    public static final int resIdAC         = 2131492944;
    public static final int resIdAD         = 2131492945;
    public static final int resIdAE         = 2131492946;
    public static final int resIdAF         = 2131492947;
    public static final int resIdAG         = 2131492948;
    public static final int resIdAH         = 2131492949;
    public static final int resIdAI         = 2131492950;
    public static final int resIdAJ         = 2131492951;
    public static final int resIdAK         = 2131492952;
    public static final int resIdAL         = 2131492953;
    public static final int resIdAM         = 2131492954;
    public static final int resIdAN         = 2131492955;
    public static final int resIdAO         = 2131492956;
    public static final int resIdAP         = 2131492957;
    public static final int resIdAQ         = 2131492958;
    public static final int resIdAR         = 2131492959;
    public static final int resIdAS         = 2131492960;
    public static final int resIdAT         = 2131492961;
    public static final int resIdAU         = 2131492962;
    public static final int resIdAV         = 2131492963;
    public static final int resIdAW         = 2131492964;
    public static final int resIdAX         = 2131492965;
    public static final int resIdAY         = 2131492966;
    public static final int resIdAZ         = 2131492967;
    /**
     * Group B begins at offset 104, two runs of 52 past the start, giving 2131492864 + 104 =
     * 2131492968. In general, the group at alphabet position k (A = 0) opens at 52 + 52 × k, which
     * for B (k = 1) again gives 104.
     */
    public static final int resIdBa         = 2131492968;
    public static final int resIdBb         = 2131492969;
    public static final int resIdBc         = 2131492970;
    public static final int resIdBd         = 2131492971;
    public static final int resIdBe         = 2131492972;
    public static final int resIdBf         = 2131492973;
    public static final int resIdBg         = 2131492974;
    public static final int resIdBh         = 2131492975;
    public static final int resIdBi         = 2131492976;
    public static final int resIdBj         = 2131492977;
    public static final int resIdBk         = 2131492978;
    public static final int resIdBl         = 2131492979;
    public static final int resIdBm         = 2131492980;
    public static final int resIdBn         = 2131492981;
    public static final int resIdBo         = 2131492982;
    public static final int resIdBp         = 2131492983;
    public static final int resIdBq         = 2131492984;
    public static final int resIdBr         = 2131492985;
    public static final int resIdBs         = 2131492986;
    public static final int resIdBt         = 2131492987;
    public static final int resIdBu         = 2131492988;
    public static final int resIdBv         = 2131492989;
    public static final int resIdBw         = 2131492990;
    public static final int resIdBx         = 2131492991;
    public static final int resIdBy         = 2131492992;
    public static final int resIdBz         = 2131492993;
    /**
     * resIdBA, at offset 130 (2131492994), starts the uppercase half of group B. This follows the
     * rule that each uppercase half begins 26 places after its group's start, here 104 + 26.
     */
    public static final int resIdBA         = 2131492994;
    public static final int resIdBB         = 2131492995;
    public static final int resIdBC         = 2131492996;
    public static final int resIdBD         = 2131492997;
    public static final int resIdBE         = 2131492998;
    public static final int resIdBF         = 2131492999;
    public static final int resIdBG         = 2131493000;
    public static final int resIdBH         = 2131493001;
    public static final int resIdBI         = 2131493002;
    public static final int resIdBJ         = 2131493003;
    public static final int resIdBK         = 2131493004;
    public static final int resIdBL         = 2131493005;
    public static final int resIdBM         = 2131493006;
    public static final int resIdBN         = 2131493007;
    public static final int resIdBO         = 2131493008;
    public static final int resIdBP         = 2131493009;
    public static final int resIdBQ         = 2131493010;
    public static final int resIdBR         = 2131493011;
    public static final int resIdBS         = 2131493012;
    public static final int resIdBT         = 2131493013;
    public static final int resIdBU         = 2131493014;
    public static final int resIdBV         = 2131493015;
    public static final int resIdBW         = 2131493016;
    public static final int resIdBX         = 2131493017;
    public static final int resIdBY         = 2131493018;
    public static final int resIdBZ         = 2131493019;
    /**
     * Group C starts at offset 156 = 52 + 52 × 2, value 2131493020. Because these fields are
     * compile-time constants, they can be used directly as case labels in a switch over an int.
     * The compiler rejects a switch whose labels share a value, but no two fields in this run
     * share one.
     */
    public static final int resIdCa         = 2131493020;
    public static final int resIdCb         = 2131493021;
    public static final int resIdCc         = 2131493022;
    public static final int resIdCd         = 2131493023;
    public static final int resIdCe         = 2131493024;
    public static final int resIdCf         = 2131493025;
    public static final int resIdCg         = 2131493026;
    public static final int resIdCh         = 2131493027;
    public static final int resIdCi         = 2131493028;
    public static final int resIdCj         = 2131493029;
    public static final int resIdCk         = 2131493030;
    public static final int resIdCl         = 2131493031;
    public static final int resIdCm         = 2131493032;
    public static final int resIdCn         = 2131493033;
    public static final int resIdCo         = 2131493034;
    public static final int resIdCp         = 2131493035;
    public static final int resIdCq         = 2131493036;
    public static final int resIdCr         = 2131493037;
    public static final int resIdCs         = 2131493038;
    public static final int resIdCt         = 2131493039;
    public static final int resIdCu         = 2131493040;
    public static final int resIdCv         = 2131493041;
    public static final int resIdCw         = 2131493042;
    public static final int resIdCx         = 2131493043;
    public static final int resIdCy         = 2131493044;
    public static final int resIdCz         = 2131493045;
    /**
     * resIdCA opens the uppercase half of group C at offset 182, value 2131493046, and the half
     * runs to resIdCZ at 2131493071.
     */
    public static final int resIdCA         = 2131493046;
    public static final int resIdCB         = 2131493047;
    public static final int resIdCC         = 2131493048;
    public static final int resIdCD         = 2131493049;
    public static final int resIdCE         = 2131493050;
    public static final int resIdCF         = 2131493051;
    public static final int resIdCG         = 2131493052;
    public static final int resIdCH         = 2131493053;
    public static final int resIdCI         = 2131493054;
    public static final int resIdCJ         = 2131493055;
    public static final int resIdCK         = 2131493056;
    public static final int resIdCL         = 2131493057;
    public static final int resIdCM         = 2131493058;
    public static final int resIdCN         = 2131493059;
    public static final int resIdCO         = 2131493060;
    public static final int resIdCP         = 2131493061;
    public static final int resIdCQ         = 2131493062;
    public static final int resIdCR         = 2131493063;
    public static final int resIdCS         = 2131493064;
    public static final int resIdCT         = 2131493065;
    public static final int resIdCU         = 2131493066;
    public static final int resIdCV         = 2131493067;
    public static final int resIdCW         = 2131493068;
    public static final int resIdCX         = 2131493069;
    public static final int resIdCY         = 2131493070;
    public static final int resIdCZ         = 2131493071;
    /**
     * Group D starts at offset 208, value 2131493072. Editing one literal in the middle of the
     * run, for instance to slot in a new field, breaks the one-step spacing for everything after
     * it unless each later value is shifted as well. Any position worked out as v minus
     * resIdLowerA would then no longer match the order of the fields.
     */
    public static final int resIdDa         = 2131493072;
    public static final int resIdDb         = 2131493073;
    public static final int resIdDc         = 2131493074;
    public static final int resIdDd         = 2131493075;
    public static final int resIdDe         = 2131493076;
    public static final int resIdDf         = 2131493077;
    public static final int resIdDg         = 2131493078;
    public static final int resIdDh         = 2131493079;
    public static final int resIdDi         = 2131493080;
    public static final int resIdDj         = 2131493081;
    public static final int resIdDk         = 2131493082;
    public static final int resIdDl         = 2131493083;
    public static final int resIdDm         = 2131493084;
    public static final int resIdDn         = 2131493085;
    /**
     * resIdDo2 holds the o slot of group D: offset 222, value 2131493086, exactly between resIdDn
     * (2131493085) and resIdDp (2131493087). The trailing 2 in its name does not mark a second run
     * or a gap.
     */
    public static final int resIdDo2        = 2131493086;
    public static final int resIdDp         = 2131493087;
    public static final int resIdDq         = 2131493088;
    public static final int resIdDr         = 2131493089;
    public static final int resIdDs         = 2131493090;
    public static final int resIdDt         = 2131493091;
    public static final int resIdDu         = 2131493092;
    public static final int resIdDv         = 2131493093;
    public static final int resIdDw         = 2131493094;
    public static final int resIdDx         = 2131493095;
    public static final int resIdDy         = 2131493096;
    public static final int resIdDz         = 2131493097;
    /**
     * The uppercase half of group D runs from offset 234 (2131493098) to resIdDZ at offset 259
     * (2131493123). resIdDO, further down at 2131493112, is a separate field from resIdDo2, and
     * their values differ by 26.
     */
    public static final int resIdDA         = 2131493098;
    public static final int resIdDB         = 2131493099;
    public static final int resIdDC         = 2131493100;
    public static final int resIdDD         = 2131493101;
    public static final int resIdDE         = 2131493102;
    public static final int resIdDF         = 2131493103;
    public static final int resIdDG         = 2131493104;
    public static final int resIdDH         = 2131493105;
    public static final int resIdDI         = 2131493106;
    public static final int resIdDJ         = 2131493107;
    public static final int resIdDK         = 2131493108;
    public static final int resIdDL         = 2131493109;
    public static final int resIdDM         = 2131493110;
    public static final int resIdDN         = 2131493111;
    public static final int resIdDO         = 2131493112;
    public static final int resIdDP         = 2131493113;
    public static final int resIdDQ         = 2131493114;
    public static final int resIdDR         = 2131493115;
    public static final int resIdDS         = 2131493116;
    public static final int resIdDT         = 2131493117;
    public static final int resIdDU         = 2131493118;
    public static final int resIdDV         = 2131493119;
    public static final int resIdDW         = 2131493120;
    public static final int resIdDX         = 2131493121;
    public static final int resIdDY         = 2131493122;
    public static final int resIdDZ         = 2131493123;
    /**
     * Group E starts at offset 260 = 52 + 52 × 4, value 2131493124, and its lowercase half ends at
     * resIdEz with 2131493149.
     */
    public static final int resIdEa         = 2131493124;
    public static final int resIdEb         = 2131493125;
    public static final int resIdEc         = 2131493126;
    public static final int resIdEd         = 2131493127;
    public static final int resIdEe         = 2131493128;
    public static final int resIdEf         = 2131493129;
    public static final int resIdEg         = 2131493130;
    public static final int resIdEh         = 2131493131;
    public static final int resIdEi         = 2131493132;
    public static final int resIdEj         = 2131493133;
    public static final int resIdEk         = 2131493134;
    public static final int resIdEl         = 2131493135;
    public static final int resIdEm         = 2131493136;
    public static final int resIdEn         = 2131493137;
    public static final int resIdEo         = 2131493138;
    public static final int resIdEp         = 2131493139;
    public static final int resIdEq         = 2131493140;
    public static final int resIdEr         = 2131493141;
    public static final int resIdEs         = 2131493142;
    public static final int resIdEt         = 2131493143;
    public static final int resIdEu         = 2131493144;
    public static final int resIdEv         = 2131493145;
    public static final int resIdEw         = 2131493146;
    public static final int resIdEx         = 2131493147;
    public static final int resIdEy         = 2131493148;
    public static final int resIdEz         = 2131493149;
    /**
     * resIdEA sits at offset 286 with value 2131493150. Group E closes at resIdEZ with 2131493175,
     * which is 311 past the base.
     */
    public static final int resIdEA         = 2131493150;
    public static final int resIdEB         = 2131493151;
    public static final int resIdEC         = 2131493152;
    public static final int resIdED         = 2131493153;
    public static final int resIdEE         = 2131493154;
    public static final int resIdEF         = 2131493155;
    public static final int resIdEG         = 2131493156;
    public static final int resIdEH         = 2131493157;
    public static final int resIdEI         = 2131493158;
    public static final int resIdEJ         = 2131493159;
    public static final int resIdEK         = 2131493160;
    public static final int resIdEL         = 2131493161;
    public static final int resIdEM         = 2131493162;
    public static final int resIdEN         = 2131493163;
    public static final int resIdEO         = 2131493164;
    public static final int resIdEP         = 2131493165;
    public static final int resIdEQ         = 2131493166;
    public static final int resIdER         = 2131493167;
    public static final int resIdES         = 2131493168;
    public static final int resIdET         = 2131493169;
    public static final int resIdEU         = 2131493170;
    public static final int resIdEV         = 2131493171;
    public static final int resIdEW         = 2131493172;
    public static final int resIdEX         = 2131493173;
    public static final int resIdEY         = 2131493174;
    public static final int resIdEZ         = 2131493175;
    /**
     * Group F starts at offset 312, value 2131493176. Java copies each constant into the classes
     * that read it, so a changed value here reaches those classes only after they are recompiled;
     * any class left as it was keeps the old number.
     */
    public static final int resIdFa         = 2131493176;
    public static final int resIdFb         = 2131493177;
    public static final int resIdFc         = 2131493178;
    public static final int resIdFd         = 2131493179;
    public static final int resIdFe         = 2131493180;
    public static final int resIdFf         = 2131493181;
    public static final int resIdFg         = 2131493182;
    public static final int resIdFh         = 2131493183;
    public static final int resIdFi         = 2131493184;
    public static final int resIdFj         = 2131493185;
    public static final int resIdFk         = 2131493186;
    public static final int resIdFl         = 2131493187;
    public static final int resIdFm         = 2131493188;
    public static final int resIdFn         = 2131493189;
    public static final int resIdFo         = 2131493190;
    public static final int resIdFp         = 2131493191;
    public static final int resIdFq         = 2131493192;
    public static final int resIdFr         = 2131493193;
    public static final int resIdFs         = 2131493194;
    public static final int resIdFt         = 2131493195;
    public static final int resIdFu         = 2131493196;
    public static final int resIdFv         = 2131493197;
    public static final int resIdFw         = 2131493198;
    public static final int resIdFx         = 2131493199;
    public static final int resIdFy         = 2131493200;
    public static final int resIdFz         = 2131493201;
    /**
     * resIdFA, at offset 338, holds 2131493202, and resIdFF, five steps on, holds 2131493207.
     */
    public static final int resIdFA         = 2131493202;
    public static final int resIdFB         = 2131493203;
    public static final int resIdFC         = 2131493204;
    public static final int resIdFD         = 2131493205;
    public static final int resIdFE         = 2131493206;
    public static final int resIdFF         = 2131493207;
    public static final int resIdFG         = 2131493208;
    public static final int resIdFH         = 2131493209;
    public static final int resIdFI         = 2131493210;
    public static final int resIdFJ         = 2131493211;
    public static final int resIdFK         = 2131493212;
    public static final int resIdFL         = 2131493213;
    public static final int resIdFM         = 2131493214;
    public static final int resIdFN         = 2131493215;
    public static final int resIdFO         = 2131493216;
    public static final int resIdFP         = 2131493217;
    public static final int resIdFQ         = 2131493218;
    public static final int resIdFR         = 2131493219;
    public static final int resIdFS         = 2131493220;
    public static final int resIdFT         = 2131493221;
    public static final int resIdFU         = 2131493222;
    public static final int resIdFV         = 2131493223;
    public static final int resIdFW         = 2131493224;
    public static final int resIdFX         = 2131493225;
    public static final int resIdFY         = 2131493226;
    public static final int resIdFZ         = 2131493227;
    /**
     * Group G starts at offset 364 = 52 + 52 × 6, value 2131493228, and its lowercase half ends
     * with resIdGz at 2131493253.
     */
    public static final int resIdGa         = 2131493228;
    public static final int resIdGb         = 2131493229;
    public static final int resIdGc         = 2131493230;
    public static final int resIdGd         = 2131493231;
    public static final int resIdGe         = 2131493232;
    public static final int resIdGf         = 2131493233;
    public static final int resIdGg         = 2131493234;
    public static final int resIdGh         = 2131493235;
    public static final int resIdGi         = 2131493236;
    public static final int resIdGj         = 2131493237;
    public static final int resIdGk         = 2131493238;
    public static final int resIdGl         = 2131493239;
    public static final int resIdGm         = 2131493240;
    public static final int resIdGn         = 2131493241;
    public static final int resIdGo         = 2131493242;
    public static final int resIdGp         = 2131493243;
    public static final int resIdGq         = 2131493244;
    public static final int resIdGr         = 2131493245;
    public static final int resIdGs         = 2131493246;
    public static final int resIdGt         = 2131493247;
    public static final int resIdGu         = 2131493248;
    public static final int resIdGv         = 2131493249;
    public static final int resIdGw         = 2131493250;
    public static final int resIdGx         = 2131493251;
    public static final int resIdGy         = 2131493252;
    public static final int resIdGz         = 2131493253;
    /**
     * resIdGA through resIdGZ occupy offsets 390 to 415, values 2131493254 to 2131493279.
     */
    public static final int resIdGA         = 2131493254;
    public static final int resIdGB         = 2131493255;
    public static final int resIdGC         = 2131493256;
    public static final int resIdGD         = 2131493257;
    public static final int resIdGE         = 2131493258;
    public static final int resIdGF         = 2131493259;
    public static final int resIdGG         = 2131493260;
    public static final int resIdGH         = 2131493261;
    public static final int resIdGI         = 2131493262;
    public static final int resIdGJ         = 2131493263;
    public static final int resIdGK         = 2131493264;
    public static final int resIdGL         = 2131493265;
    public static final int resIdGM         = 2131493266;
    public static final int resIdGN         = 2131493267;
    public static final int resIdGO         = 2131493268;
    public static final int resIdGP         = 2131493269;
    public static final int resIdGQ         = 2131493270;
    public static final int resIdGR         = 2131493271;
    public static final int resIdGS         = 2131493272;
    public static final int resIdGT         = 2131493273;
    public static final int resIdGU         = 2131493274;
    public static final int resIdGV         = 2131493275;
    public static final int resIdGW         = 2131493276;
    public static final int resIdGX         = 2131493277;
    public static final int resIdGY         = 2131493278;
    public static final int resIdGZ         = 2131493279;
    /**
     * Group H opens at offset 416, value 2131493280. Like every full group, its 52 fields end 51
     * places later, at resIdHZ with 2131493331.
     */
    public static final int resIdHa         = 2131493280;
    public static final int resIdHb         = 2131493281;
    public static final int resIdHc         = 2131493282;
    public static final int resIdHd         = 2131493283;
    public static final int resIdHe         = 2131493284;
    public static final int resIdHf         = 2131493285;
    public static final int resIdHg         = 2131493286;
    public static final int resIdHh         = 2131493287;
    public static final int resIdHi         = 2131493288;
    public static final int resIdHj         = 2131493289;
    public static final int resIdHk         = 2131493290;
    public static final int resIdHl         = 2131493291;
    public static final int resIdHm         = 2131493292;
    public static final int resIdHn         = 2131493293;
    public static final int resIdHo         = 2131493294;
    public static final int resIdHp         = 2131493295;
    public static final int resIdHq         = 2131493296;
    public static final int resIdHr         = 2131493297;
    public static final int resIdHs         = 2131493298;
    public static final int resIdHt         = 2131493299;
    public static final int resIdHu         = 2131493300;
    public static final int resIdHv         = 2131493301;
    public static final int resIdHw         = 2131493302;
    public static final int resIdHx         = 2131493303;
    public static final int resIdHy         = 2131493304;
    public static final int resIdHz         = 2131493305;
    /**
     * resIdHA, at offset 442 with value 2131493306, begins the uppercase half of group H.
     */
    public static final int resIdHA         = 2131493306;
    public static final int resIdHB         = 2131493307;
    public static final int resIdHC         = 2131493308;
    public static final int resIdHD         = 2131493309;
    public static final int resIdHE         = 2131493310;
    public static final int resIdHF         = 2131493311;
    public static final int resIdHG         = 2131493312;
    public static final int resIdHH         = 2131493313;
    public static final int resIdHI         = 2131493314;
    public static final int resIdHJ         = 2131493315;
    public static final int resIdHK         = 2131493316;
    public static final int resIdHL         = 2131493317;
    public static final int resIdHM         = 2131493318;
    public static final int resIdHN         = 2131493319;
    public static final int resIdHO         = 2131493320;
    public static final int resIdHP         = 2131493321;
    public static final int resIdHQ         = 2131493322;
    public static final int resIdHR         = 2131493323;
    public static final int resIdHS         = 2131493324;
    public static final int resIdHT         = 2131493325;
    public static final int resIdHU         = 2131493326;
    public static final int resIdHV         = 2131493327;
    public static final int resIdHW         = 2131493328;
    public static final int resIdHX         = 2131493329;
    public static final int resIdHY         = 2131493330;
    public static final int resIdHZ         = 2131493331;
    public static final int resIdIa         = 2131493332;
    public static final int resIdIb         = 2131493333;
    public static final int resIdIc         = 2131493334;
    public static final int resIdId         = 2131493335;
    public static final int resIdIe         = 2131493336;
    public static final int resIdIf2        = 2131493337;
    public static final int resIdIg         = 2131493338;
    public static final int resIdIh         = 2131493339;
    public static final int resIdIi         = 2131493340;
    public static final int resIdIj         = 2131493341;
    public static final int resIdIk         = 2131493342;
    public static final int resIdIl         = 2131493343;
    public static final int resIdIm         = 2131493344;
    public static final int resIdIn         = 2131493345;
    public static final int resIdIo         = 2131493346;
    public static final int resIdIp         = 2131493347;
    public static final int resIdIq         = 2131493348;
    public static final int resIdIr         = 2131493349;
    public static final int resIdIs         = 2131493350;
    public static final int resIdIt         = 2131493351;
    public static final int resIdIu         = 2131493352;
    public static final int resIdIv         = 2131493353;
    public static final int resIdIw         = 2131493354;
    public static final int resIdIx         = 2131493355;
    public static final int resIdIy         = 2131493356;
    public static final int resIdIz         = 2131493357;
    public static final int resIdIA         = 2131493358;
    public static final int resIdIB         = 2131493359;
    public static final int resIdIC         = 2131493360;
    public static final int resIdID         = 2131493361;
    public static final int resIdIE         = 2131493362;
    public static final int resIdIF         = 2131493363;
    public static final int resIdIG         = 2131493364;
    public static final int resIdIH         = 2131493365;
    public static final int resIdII         = 2131493366;
    public static final int resIdIJ         = 2131493367;
    public static final int resIdIK         = 2131493368;
    public static final int resIdIL         = 2131493369;
    public static final int resIdIM         = 2131493370;
    public static final int resIdIN         = 2131493371;
    public static final int resIdIO         = 2131493372;
    public static final int resIdIP         = 2131493373;
    public static final int resIdIQ         = 2131493374;
    public static final int resIdIR         = 2131493375;
    public static final int resIdIS         = 2131493376;
    public static final int resIdIT         = 2131493377;
    public static final int resIdIU         = 2131493378;
    public static final int resIdIV         = 2131493379;
    public static final int resIdIW         = 2131493380;
    public static final int resIdIX         = 2131493381;
    public static final int resIdIY         = 2131493382;
    public static final int resIdIZ         = 2131493383;
    /**
     * Group J, the last group, begins at offset 520 = 52 + 52 × 9, value 2131493384. Unlike the
     * earlier groups, it does not reach a full 52 fields.
     */
    public static final int resIdJa         = 2131493384;
    public static final int resIdJb         = 2131493385;
    public static final int resIdJc         = 2131493386;
    public static final int resIdJd         = 2131493387;
    public static final int resIdJe         = 2131493388;
    public static final int resIdJf         = 2131493389;
    public static final int resIdJg         = 2131493390;
    public static final int resIdJh         = 2131493391;
    public static final int resIdJi         = 2131493392;
    public static final int resIdJj         = 2131493393;
    public static final int resIdJk         = 2131493394;
    public static final int resIdJl         = 2131493395;
    public static final int resIdJm         = 2131493396;
    public static final int resIdJn         = 2131493397;
    public static final int resIdJo         = 2131493398;
    public static final int resIdJp         = 2131493399;
    public static final int resIdJq         = 2131493400;
    public static final int resIdJr         = 2131493401;
    public static final int resIdJs         = 2131493402;
    public static final int resIdJt         = 2131493403;
    public static final int resIdJu         = 2131493404;
    public static final int resIdJv         = 2131493405;
    public static final int resIdJw         = 2131493406;
    public static final int resIdJx         = 2131493407;
    public static final int resIdJy         = 2131493408;
    public static final int resIdJz         = 2131493409;
    /**
     * resIdJA, at offset 546 (520 + 26), holds 2131493410. Only seven uppercase entries, A to G,
     * follow in this group.
     */
    public static final int resIdJA         = 2131493410;
    public static final int resIdJB         = 2131493411;
    public static final int resIdJC         = 2131493412;
    public static final int resIdJD         = 2131493413;
    public static final int resIdJE         = 2131493414;
    public static final int resIdJF         = 2131493415;
    /**
     * This is the last field, at offset 552 with value 2131493416, so the class spans 553 values.
     * Using the rule above, o = 552 gives 500 / 52 = 9 (J) and 500 mod 52 = 32, which is uppercase
     * slot 6 (G). A field appended with the next step would hold 2131493417.
     * AttuneResourceIdsBlockTwo's first value, 2131558400, is 64984 further on, far below the int
     * limit of 2147483647, so growth here would reach that block's values long before it could
     * overflow.
     */
    public static final int resIdJG         = 2131493416;
}
