/*
 * Calls onSearchFocus on any touch of the watched view. Returning false leaves the touch
 * unconsumed, so the view still handles it normally.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ProjectsTouchListener
    implements android.view.View.OnTouchListener
{
    final SelectProjects screen;

    ProjectsTouchListener(SelectProjects screen)
    {
        super();
        this.screen = screen;
    }

    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        screen.onSearchFocus();
        return false;
    }
}
