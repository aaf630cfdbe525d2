/*
 * Click handler that holds a fixed option array, a title and a callback. Each click asks
 * ToolbarManager to show them as a context menu, passing the callback along.
 */
package com.ms.engage.widget;

import android.view.View;

import unnamed.ItemPickerListener;

final class OptionClickListener implements View.OnClickListener
{
	private final String[] items;
	private final String label;
	private final ItemPickerListener callback;
	private final ToolbarManager presenter;

	OptionClickListener(ToolbarManager manager, String[] options,
						String title, ItemPickerListener listener)
	{
		presenter = manager;
		items = options;
		label = title;
		callback = listener;
	}

	@Override
	public final void onClick(View view)
	{
		presenter.showContextMenu(items, label, callback);
	}
}
