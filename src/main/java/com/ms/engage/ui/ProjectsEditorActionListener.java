/*
 * Calls resetModes on the project picker screen when the keyboard sends the Done action.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class ProjectsEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    final SelectProjects screen;

    ProjectsEditorActionListener(SelectProjects screen)
    {
        this.screen = screen;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning true consumes every editor action, so the
        // default handling never runs for this field.
        if (i == 6)
            screen.resetModes();
        return true;
    }
}
