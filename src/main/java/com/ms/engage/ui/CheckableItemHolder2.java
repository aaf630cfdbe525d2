package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class CheckableItemHolder2 extends RecyclerView.ViewHolder {

	public CheckableItemHolder2(ToDoAdapter todoAdapter, View itemView) {
		super(itemView);

		owner = todoAdapter;
		primaryText = (TextView) itemView.findViewById(ViewIds2.todo_primary_text);
		secondaryText = (TextView) itemView.findViewById(ViewIds2.todo_secondary_text);
		tertiaryText = (TextView) itemView.findViewById(ViewIds2.todo_tertiary_text);
		checkBox = (CheckBox) itemView.findViewById(ViewIds2.todo_checkbox);
	}

	TextView tertiaryText;

	TextView secondaryText;

	TextView primaryText;

	CheckBox checkBox;

	/**
	 * Adapter that created this holder.
	 */
	final ToDoAdapter owner;
}
