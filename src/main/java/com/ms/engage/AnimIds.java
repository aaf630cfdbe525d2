package com.ms.engage;

/**
 * Animation resource ids, each pointing at the resource of its name.
 */
public final class AnimIds {
    public static final int exitAnimation = R.anim.exitAnimation;
    public static final int start_in = R.anim.start_in;
}
