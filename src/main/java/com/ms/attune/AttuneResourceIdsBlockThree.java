/*
 * Six int constants, a to f, counting up by one from 2131623936. The names match the other blocks,
 * but the values differ.
 */
package com.ms.attune;

public final class AttuneResourceIdsBlockThree {
    public static final int resIdLowerA     = 2131623936;
    public static final int resIdLowerB     = 2131623937;
    public static final int resIdLowerC     = 2131623938;
    public static final int resIdLowerD     = 2131623939;
    public static final int resIdLowerE     = 2131623940;
    public static final int resIdLowerF     = 2131623941;
}
