/*
 * Reads the ChatMessage tagged on the clicked view. Outside selection mode it opens that message's
 * link. In selection mode it toggles actions when actionsEnabled is set, and otherwise pins and
 * scrolls to the message.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

/**
 * The type Item select click listener 2.
 *
 */
final class ItemSelectClickListener2 implements View.OnClickListener{
	final ChatMessageAdapter2 adapter;

	ItemSelectClickListener2(ChatMessageAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		ChatMessage message = (ChatMessage) view.getTag();
		if(!adapter.selectionMode){
			adapter.openLink(message);
		}else{
			if(adapter.actionsEnabled){
				adapter.showHideActions2(message);
			}else{
				adapter.pin2(message);
				adapter.scrollToMessage(message);
			}
		}
	}	
}
