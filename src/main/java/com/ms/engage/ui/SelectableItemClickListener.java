/*
 * Outside selection mode a tap opens the link of the captured message; in selection mode it
 * toggles the message stored in the view's tag and redraws the list.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class SelectableItemClickListener implements View.OnClickListener
{
	final ChatMessageAdapter adapter;
	final ChatMessage item;
	
	SelectableItemClickListener (final ChatMessageAdapter adapter, final ChatMessage item)
	{
		this.adapter = adapter;
		this.item = item;
	}
	
	public final void onClick(final View v) {
		
		if(!adapter.selectionMode){
			adapter.openLinkUrl(item);
		}else{
			//This is the selection mode
			ChatMessage chatMessage = (ChatMessage)v.getTag();
			adapter.toggleSelection(chatMessage);
			adapter.notifyDataSetChanged();
		}
	}

}
