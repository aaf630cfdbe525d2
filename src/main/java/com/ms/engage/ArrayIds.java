package com.ms.engage;

/**
 * Array resource ids, each pointing at the resource of its name.
 */
public final class ArrayIds {
    public static final int access_modes = R.array.access_modes;
    public static final int classify_to_bucket = R.array.classify_to_bucket;
    public static final int color_picker_choicest = R.array.color_picker_choicest;
    public static final int permission_options = R.array.permission_options;
    public static final int watchedFilters = R.array.watchedFilters;
}
