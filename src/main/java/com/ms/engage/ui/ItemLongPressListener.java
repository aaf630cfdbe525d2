/*
 * Sets adapter.isLoading when the view is long-pressed and returns false. The touch listeners then
 * swallow the release that would click.
 */
package com.ms.engage.ui;

import android.view.View;

/**
 * The type Item long press listener.
 *
 */
final class ItemLongPressListener implements View.OnLongClickListener{
	final ChatMessageAdapter2 adapter;
	
	ItemLongPressListener(ChatMessageAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onLongClick(View view) {
		adapter.isLoading = true;
		return false;
	}
	
	
}
