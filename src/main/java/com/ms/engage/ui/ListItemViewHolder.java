/*
 * Holds the container, title, subtitle and checkbox of a simple list row, looked up once so the
 * adapter can rebind the row without further searches.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

public final class ListItemViewHolder extends RecyclerView.ViewHolder {
    final ChatMessageAdapter2 adapter;
    View rootView;
    TextView titleView;
    TextView subtitleView;
    RelativeLayout containerLayout;
    CheckBox checkBox;

    public ListItemViewHolder(ChatMessageAdapter2 adapter, View view) {
        super(view);
        this.adapter = adapter;
        // These lookups read from the view parameter, so they do not depend on rootView, which is
        // assigned only after them.
        containerLayout = (RelativeLayout) view.findViewById(ViewIds2.list_container);
        titleView = (TextView) view.findViewById(ViewIds2.list_title);
        subtitleView = (TextView) view.findViewById(ViewIds2.list_subtitle);
        checkBox = (CheckBox) view.findViewById(ViewIds2.list_checkbox);
        this.rootView = view;
    }
}
