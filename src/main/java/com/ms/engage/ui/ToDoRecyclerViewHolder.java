/*
 * Holds a menu row's TextView, sends its clicks to the adapter's activity and gives it the primary
 * text colour.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ViewIds2;

final class ToDoRecyclerViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    final ToDoRecyclerAdapter adapter;

    public ToDoRecyclerViewHolder(ToDoRecyclerAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        textView = (TextView) view.findViewById(ViewIds2.menuItemText);
        // The activity is the click listener; the view's tag, set in bindHolder, is the row's
        // ContactInfo.
        textView.setOnClickListener(this.adapter.activity);
        textView.setTextColor(this.adapter.activity.activityRef.get().getResources().getColor(ColorIds.textPrimary));
    }
}
