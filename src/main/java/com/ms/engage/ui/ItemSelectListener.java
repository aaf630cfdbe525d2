package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

import unnamed.CategoryItem;
import unnamed.ItemRegistry;

final class ItemSelectListener implements AdapterView.OnItemClickListener {

	final ToDoDetailsActivity activity;
	
	ItemSelectListener(ToDoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Every row must carry a CategoryItem under item_tag, or this throws.
		CategoryItem item = (CategoryItem) v.getTag(ViewIds2.item_tag);
		activity.selectedIndex = item.index;
		activity.categoryDialog.dismiss();
		// Compared with todo, so picking the same category again is not a change.
		// originalTodo keeps the previous category for SaveClickListener's restore.
		if (activity.selectedIndex != activity.todo.index) {
			activity.showDiscardDialog();
			activity.todo.index = activity.selectedIndex;
			activity.todo.category = String.valueOf(ItemRegistry.countGroupItems(activity.selectedIndex));
			((TextView) activity.findViewById(ViewIds2.category_text)).setText(item.label);
		}
	}
}
