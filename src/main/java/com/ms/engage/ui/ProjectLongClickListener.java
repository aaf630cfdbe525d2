/*
 * Handles a long press on a project row. It first notifies the host view with the bound position
 * and the pressed view's id, then records that position as the adapter's selected index.
 */
package com.ms.engage.ui;

import android.view.View;

final class ProjectLongClickListener implements View.OnLongClickListener {

	final ProjectsListAdapter adapter;
	final int position;
	ProjectLongClickListener(ProjectsListAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		adapter.viewRef.get().onItemLongPress(position, v.getId());
		adapter.setSelectedIndex(position);
		// Returning false leaves the long click unconsumed, so the view's default long-press
		// handling still runs.
		return false;
	}
}
