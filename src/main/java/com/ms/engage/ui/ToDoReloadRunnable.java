package com.ms.engage.ui;

final class ToDoReloadRunnable implements Runnable {
	final ToDoListActivity activity;

	ToDoReloadRunnable(ToDoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Passes event code 169 to the activity each time this runs.
		activity.onServerEvent(169);
	}
}
