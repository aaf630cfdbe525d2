package com.ms.engage.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

/***
 * Custom Option Item Click Listener
 *
 **/
final class ToDoMenuItemClickListener implements AdapterView.OnItemClickListener {
	final ToDoListActivity activity;

	private ToDoMenuItemClickListener(ToDoListActivity toDoListActivity) {
		activity = toDoListActivity;
	}

	/**
	 * The marker byte is unused; this constructor only delegates to the private one.
	 */
	ToDoMenuItemClickListener(ToDoListActivity toDoListActivity, byte marker) {
		this(toDoListActivity);
	}

	@Override
	public final void onItemClick(AdapterView<?> menuList, View view, int pos, long id) {

		if (menuList.getId() == ViewIds2.menuList) {
			// The row tag must be a non-null Integer, because unboxing null would throw.
			int tagIndex = (Integer) view.getTag();

			if (tagIndex == StringIds.chatListOption) {
				activity.populateChatList();
			} else if (tagIndex == StringIds.manageTodoOption) {
				Intent intent = new Intent(activity.activityRef.get(), ManageTodoActivity.class);
				// manageOpened is set before launch, and the result comes back with request code
				// 700.
				activity.manageOpened = true;
				activity.startActivityForResult(intent, 700);
			} else if (tagIndex == StringIds.messageListOption) {
				activity.populateMessageList();
			}

			if (activity.priorityPopup != null)
				activity.priorityPopup.dismiss();

		}
	}

}
