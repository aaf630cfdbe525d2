package com.ms.engage.widget.piechart;

import android.content.res.Resources;

/**
 * Unit conversion for chart sizes.
 */
public final class ChartUtils {

    private ChartUtils() {
    }

    /** Density-independent pixels to pixels of this screen. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
