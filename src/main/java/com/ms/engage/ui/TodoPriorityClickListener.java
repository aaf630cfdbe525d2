/*
 * Opens LikeMembersListView for one to-do priority section, passing its id and the isTodoPriority
 * flag. The launch uses the activity held by the adapter's reference.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import unnamed.ToDoSection;

final class TodoPriorityClickListener implements View.OnClickListener {
	TodoPriorityClickListener(ToDoAdapter toDoAdapter, ToDoSection item3) {
		adapter = toDoAdapter;
		item = item3;
	}

	@Override
	public void onClick(View v) {
		Intent likeIntent = new Intent((Context) adapter.activityRef.get(), LikeMembersListView.class);
		likeIntent.putExtra("selectedTodoPriority", item.id);
		likeIntent.putExtra("isTodoPriority", true);
		// The flag is set on the same activity just before it starts the screen.
		adapter.activityRef.get().navigatingAway = true;
		adapter.activityRef.get().startActivity(likeIntent);
	}

	final ToDoAdapter adapter;

	final ToDoSection item;
}
