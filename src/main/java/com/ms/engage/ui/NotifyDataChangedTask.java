/*
 * Runnable that tells PostListAdapter its data changed; the footer binding posts it 200 ms later.
 */
package com.ms.engage.ui;

final class NotifyDataChangedTask implements Runnable {
	final PostListAdapter adapter;
	NotifyDataChangedTask(PostListAdapter adapter) { this.adapter = adapter; }

	@Override
	public final void run() {
		adapter.notifyDataSetChanged();
	}
}
