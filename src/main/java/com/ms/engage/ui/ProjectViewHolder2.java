/*
 * Row cache for ProjectListAdapter that holds a row's label and radio button, so recycled rows
 * skip findViewById.
 */
package com.ms.engage.ui;

import android.widget.RadioButton;
import android.widget.TextView;

public final class ProjectViewHolder2
{
    final ProjectListAdapter owner;
    public TextView label;
    RadioButton radio;

    public ProjectViewHolder2(ProjectListAdapter owner)
    {
        this.owner  = owner;
    }
}
