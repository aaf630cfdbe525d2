/*
 * Holds 36 int constants, resId7f120000 through resId7f120023, whose values run without a gap from
 * 2131886080 to 2131886115. Each value is the hex in its name read as a number, so resId7f120000
 * is 0x7f120000, which is 2131886080.
 */
package com.ms.attune;

/** Resource IDs. */
public final class ResourceIdsExtra
{
    /**
     * Like the fields in ResourceIds3, these are compile-time constants copied into code that uses
     * them. The suffix 0x23 is 35, so resId7f120023 is 2131886080 + 35 = 2131886115. Every value
     * here lies above 2131755513, the largest in ResourceIds3, so no value appears in both
     * classes.
     */
    public static final int resId7f120000        = 2131886080;
    public static final int resId7f120001        = 2131886081;
    public static final int resId7f120002        = 2131886082;
    public static final int resId7f120003        = 2131886083;
    public static final int resId7f120004        = 2131886084;
    public static final int resId7f120005        = 2131886085;
    public static final int resId7f120006        = 2131886086;
    public static final int resId7f120007        = 2131886087;
    public static final int resId7f120008        = 2131886088;
    public static final int resId7f120009        = 2131886089;
    public static final int resId7f12000a        = 2131886090;
    public static final int resId7f12000b        = 2131886091;
    public static final int resId7f12000c        = 2131886092;
    public static final int resId7f12000d        = 2131886093;
    public static final int resId7f12000e        = 2131886094;
    public static final int resId7f12000f        = 2131886095;
    public static final int resId7f120010        = 2131886096;
    public static final int resId7f120011        = 2131886097;
    public static final int resId7f120012        = 2131886098;
    public static final int resId7f120013        = 2131886099;
    public static final int resId7f120014        = 2131886100;
    public static final int resId7f120015        = 2131886101;
    public static final int resId7f120016        = 2131886102;
    public static final int resId7f120017        = 2131886103;
    public static final int resId7f120018        = 2131886104;
    public static final int resId7f120019        = 2131886105;
    public static final int resId7f12001a        = 2131886106;
    public static final int resId7f12001b        = 2131886107;
    public static final int resId7f12001c        = 2131886108;
    public static final int resId7f12001d        = 2131886109;
    public static final int resId7f12001e        = 2131886110;
    public static final int resId7f12001f        = 2131886111;
    public static final int resId7f120020        = 2131886112;
    public static final int resId7f120021        = 2131886113;
    public static final int resId7f120022        = 2131886114;
    public static final int resId7f120023        = 2131886115;
}
