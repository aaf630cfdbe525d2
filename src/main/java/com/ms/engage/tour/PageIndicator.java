package com.ms.engage.tour;

import android.content.Context;
import android.view.View;

/**
 * Shows which slide of a tour is in view.
 */
public interface PageIndicator {

    View createView(Context context);

    void setSlideCount(int slideCount);

    void selectPosition(int position);

    /** Color of the current slide's mark. */
    void setStyle(int selectedColor);

    /** Color of the other slides' marks. */
    void setSize(int unselectedColor);
}
