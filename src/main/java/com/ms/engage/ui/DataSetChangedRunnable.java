package com.ms.engage.ui;

/**
 * The type Data set changed runnable.
 *
 */
final class DataSetChangedRunnable implements Runnable {
	final ChatMessageAdapter2 adapter;

	DataSetChangedRunnable(ChatMessageAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		// Skip the refresh while the RecyclerView is computing a layout
		if (!adapter.recyclerView.isComputingLayout()) {
			adapter.notifyDataSetChanged();
		}
	}
}
