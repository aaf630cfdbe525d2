/*
 * Pins, through pin2, the ChatMessage given at construction whenever the view is clicked. It
 * ignores selection mode, actionsEnabled and whatever the view's tag holds.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

/**
 * The type Item tag bind click listener.
 *
 */
final class ItemTagBindClickListener implements View.OnClickListener{
	final ChatMessageAdapter2 adapter;
	final ChatMessage item;
	
	ItemTagBindClickListener(ChatMessageAdapter2 adapter, ChatMessage item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		v.getTag();
			adapter.pin2(item);
	}	
}
