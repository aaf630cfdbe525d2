/*
 * Calls the project screen's onSearchFocus each time the watched view gains focus. Losing focus
 * does nothing.
 */
package com.ms.engage.ui;

import android.view.View;

final class ProjectsFocusListener
    implements android.view.View.OnFocusChangeListener
{
    final SelectProjects screen;

    ProjectsFocusListener(SelectProjects screen)
    {
        this.screen = screen;
    }

    public final void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
            screen.onSearchFocus();
    }
}
