package com.ms.engage.utils;

import android.content.Context;

/**
 * Size conversions of the compose screen's recording panel.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** Density-independent pixels to pixels, as UiUtils.dpToPx. */
    public static int dpToPx(Context context, float dp) {
        return UiUtils.dpToPx(context, dp);
    }
}
