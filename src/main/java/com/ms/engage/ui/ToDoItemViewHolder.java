package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

/**
 * Holds the title and completion checkbox of a to-do row. Both are looked up once, when the holder
 * is created.
 */
final class ToDoItemViewHolder extends RecyclerView.ViewHolder {

    final ToDoMixedAdapter owner;
    TextView titleView;
    CheckBox checkBox;

    public ToDoItemViewHolder(ToDoMixedAdapter adapter, View itemView) {
        super(itemView);
        this.owner = adapter;
        this.titleView = (TextView) itemView.findViewById(ViewIds2.todoTitleText);
        this.checkBox = (CheckBox) itemView.findViewById(ViewIds2.todoCheckBox);
    }
}
