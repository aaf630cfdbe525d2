package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

final class ListItemHolder3 extends RecyclerView.ViewHolder {

	public ListItemHolder3(ToDoAdapter todoAdapter, View itemView) {
		super(itemView);
		owner = todoAdapter;
		titleView = (TextView) itemView.findViewById(ViewIds2.priority_title);
		iconView = (ImageView) itemView.findViewById(ViewIds2.priority_icon);
		subtitleView = (TextView) itemView.findViewById(ViewIds2.priority_subtitle);
		container = itemView.findViewById(ViewIds2.priority_container);
	}

	final ToDoAdapter owner;

	TextView titleView;

	ImageView iconView;

	TextView subtitleView;

	/**
	 * Kept as a plain View, not cast to a widget type.
	 */
	View container;
}
