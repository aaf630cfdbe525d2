/*
 * Refreshes the whole notification list when run; the adapter posts it with a delay after clearing
 * its loading flag.
 */
package com.ms.engage.ui;

final class NotifyDataSetChangedRunnable2 implements Runnable {
	final NotificationAdapter adapter;

	NotifyDataSetChangedRunnable2(NotificationAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
