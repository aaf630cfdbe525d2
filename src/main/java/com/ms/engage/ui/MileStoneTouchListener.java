/*
 * Turns on search in the milestone screen when the view is touched. Returning false lets the view
 * still handle the touch as usual.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class MileStoneTouchListener implements View.OnTouchListener {
    final SelectProjectTaskMileStone milestone;

    MileStoneTouchListener(SelectProjectTaskMileStone p_MileStone) {
        milestone = p_MileStone;
    }

    public boolean onTouch(View view, MotionEvent event) {
        milestone.setSearchEnabled(true);
        return false;
    }
}
