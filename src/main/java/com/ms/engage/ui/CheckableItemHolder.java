package com.ms.engage.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Custom Class to add view holding functionality to To-Do adapter
 *
 */

public final class CheckableItemHolder {
	TextView textView;
	CheckBox checkBox;
	final ToDoListAdapter adapter;

	public CheckableItemHolder(ToDoListAdapter adapter) {
		this.adapter = adapter;
	}

}
