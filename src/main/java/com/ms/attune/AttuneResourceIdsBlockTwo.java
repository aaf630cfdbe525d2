/*
 * Eight int constants, a to h, counting up by one from 2131558400 to 2131558407. The other blocks
 * use the same names with different values, so always qualify them by class.
 */
package com.ms.attune;

public final class AttuneResourceIdsBlockTwo {
    public static final int resIdLowerA     = 2131558400;
    public static final int resIdLowerB     = 2131558401;
    public static final int resIdLowerC     = 2131558402;
    public static final int resIdLowerD     = 2131558403;
    public static final int resIdLowerE     = 2131558404;
    public static final int resIdLowerF     = 2131558405;
    public static final int resIdLowerG     = 2131558406;
    public static final int resIdLowerH     = 2131558407;
}
