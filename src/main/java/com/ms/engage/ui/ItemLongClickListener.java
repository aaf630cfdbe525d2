/*
 * Sets the chat adapter's busy flag on a long press but returns false, so the press is not
 * consumed; the touch listener uses the flag to swallow the following release.
 */
package com.ms.engage.ui;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener
{
	final ChatMessageAdapter adapter;
	
	ItemLongClickListener (final ChatMessageAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public final boolean onLongClick(final View v)
	{
		adapter.isBusy = true;
		return false;
	}

}
