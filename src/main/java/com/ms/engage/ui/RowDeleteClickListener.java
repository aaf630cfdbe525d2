/*
 * Handles a row's delete button: it reads the position from the button's tag, clears that item's
 * dirty flag and asks the adapter for confirmation.
 */
package com.ms.engage.ui;

import android.view.View;

final class RowDeleteClickListener implements View.OnClickListener {
	final SelectableRecyclerAdapter adapter;

	RowDeleteClickListener(SelectableRecyclerAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view)
	{
		int position = (Integer) view.getTag();
		adapter.items.get(position).dirty = false;

		adapter.confirmDelete(position);
	}
}
