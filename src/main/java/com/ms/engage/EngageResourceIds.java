package com.ms.engage;

// Resource ids of type 0x05, named after their values.
public final class EngageResourceIds {
    /**
     * This class uses the same layout with type byte 0x05: fifteen contiguous ids from 0x7f050000
     * to 0x7f05000e, for entries 0 through 14. Each name must always match its value.
     */
    public static final int RES_7F050000 = 0x7f050000;
    public static final int RES_7F050001 = 0x7f050001;
    public static final int RES_7F050002 = 0x7f050002;
    public static final int RES_7F050003 = 0x7f050003;
    public static final int RES_7F050004 = 0x7f050004;
    public static final int RES_7F050005 = 0x7f050005;
    public static final int RES_7F050006 = 0x7f050006;
    public static final int RES_7F050007 = 0x7f050007;
    public static final int RES_7F050008 = 0x7f050008;
    public static final int RES_7F050009 = 0x7f050009;
    public static final int RES_7F05000A = 0x7f05000a;
    public static final int RES_7F05000B = 0x7f05000b;
    public static final int RES_7F05000C = 0x7f05000c;
    public static final int RES_7F05000D = 0x7f05000d;
    public static final int RES_7F05000E = 0x7f05000e;
}
