/*
 * Posts a deferred notifyDataSetChanged on the given SectionAdapter whenever it is run.
 */
package com.ms.engage.ui;

final class DataSetNotifier implements Runnable {
	final SectionAdapter adapter;

	DataSetNotifier(SectionAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}

}
