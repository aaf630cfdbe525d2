/*
 * Holds the four views of one TabIconAdapter row so getView skips repeated findViewById calls;
 * toString gives the label text, or an empty string before label is set.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder3
{
    public TextView label;
    public ImageView icon;
    public ImageView statusIcon;
    public ImageView extraIcon;
    final TabIconAdapter adapter;

    public ViewHolder3(TabIconAdapter tabiconadapter)
    {
        super();
        adapter = tabiconadapter;
    }

    @Override
    public final String toString()
    {
        String name="";
        if(label!=null)
            name=label.getText().toString();

        return name;
    }
}
