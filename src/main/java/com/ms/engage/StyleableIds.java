package com.ms.engage;

/**
 * Styleable attribute ids, each pointing at the resource of its name.
 */
public final class StyleableIds {
    public static final int[] dottedProgressBar = R.styleable.dottedProgressBar;
    public static final int dottedProgressBarActiveDot = R.styleable.dottedProgressBar_activeDot;
    public static final int dottedProgressBarActiveIndex = R.styleable.dottedProgressBar_activeIndex;
    public static final int dottedProgressBarDotSize = R.styleable.dottedProgressBar_dotSize;
    public static final int dottedProgressBarInactiveDot = R.styleable.dottedProgressBar_inactiveDot;
    public static final int dottedProgressBarInterval = R.styleable.dottedProgressBar_interval;
    public static final int dottedProgressBarSpacing = R.styleable.dottedProgressBar_spacing;
    public static final int[] IconPreference = R.styleable.IconPreference;
    public static final int IconPreference_icon = R.styleable.IconPreference_icon;
}
