/*
 * Search-box watcher for the project screen that refilters the list on every text change.
 */
package com.ms.engage.ui;

import android.text.Editable;

final class ProjectsSearchWatcher
    implements android.text.TextWatcher
{
    final SelectProjects screen;

    ProjectsSearchWatcher(SelectProjects screen)
    {
        this.screen = screen;
    }

    public final void afterTextChanged(Editable editable)
    {
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        // This is skipped until the adapter exists. Each change first hands the adapter the
        // screen's projects list, then filters it by the trimmed text.
        if (charsequence != null && screen.adapter != null)
        {
            screen.adapter.replaceItems(screen.projects);
            screen.adapter.getContactFilter().filter(charsequence.toString().trim());
        }
    }
}
