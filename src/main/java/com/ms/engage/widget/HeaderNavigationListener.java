/*
 * Relays action bar list-navigation selections to an ItemPickerListener, first as the index and
 * then as the text of the matching item in HeaderBar's navigationAdapter. The first selection each
 * instance sees is swallowed.
 */
package com.ms.engage.widget;

import android.app.ActionBar;

import unnamed.ItemPickerListener;

final class HeaderNavigationListener implements ActionBar.OnNavigationListener
{
	/**
	 * Set in the constructor and cleared after one swallowed callback, so each instance ignores
	 * exactly one selection.
	 */
	private boolean skipFirstSelection;
	final ItemPickerListener callback;
	final HeaderBar header;

	HeaderNavigationListener (HeaderBar bar, ItemPickerListener listener)
	{
		header = bar;
		callback = listener;
		skipFirstSelection = true;
	}

	@Override
	public final boolean onNavigationItemSelected(int position, long id)
	{
		// The first selection is the one made when the navigation list is set up
		if (skipFirstSelection)
		{
			skipFirstSelection = false;
			return true;
		}

		callback.onIndexChanged(position);
		callback.onTextSelected(this.header.navigationAdapter.getItem(position).toString());
		return true;
	}
}
