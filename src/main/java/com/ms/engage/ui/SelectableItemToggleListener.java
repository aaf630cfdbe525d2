/*
 * In selection mode a tap toggles the captured message and refreshes the list; otherwise it shows
 * the user dialog anchored at the captured anchor view rather than the tapped one.
 */
package com.ms.engage.ui;

import android.view.View;

import unnamed.ChatMessage;

final class SelectableItemToggleListener implements View.OnClickListener
{
	final ChatMessageAdapter adapter;
	final View anchorView;
	final ChatMessage chatMessage;
	
	SelectableItemToggleListener (final ChatMessageAdapter adapter, ChatMessage chatMessage,
			final View anchorView)
	{
		this.adapter = adapter;
		this.chatMessage = chatMessage;
		this.anchorView = anchorView;
	}
	
	public final void onClick(final View v) {
		
		if(adapter.selectionMode){
			//This is the selection mode
			adapter.toggleSelection(chatMessage);
			// Redraw so each row shows the new selection state.
			adapter.notifyDataSetChanged();
		}else{
			//menu pop up should be displayed
			adapter.showUserDialog(anchorView, chatMessage);
		}
	}

}
