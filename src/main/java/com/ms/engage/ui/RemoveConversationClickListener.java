/*
 * Removes one message from the screen's in-memory conversation after a dialog choice. It marks the
 * message checked, removes it by messageId, moves or clears lastMessage, gives the conversation
 * back to the adapter, cancels the upload when the message has an attachment, and dismisses the
 * dialog. Neither the server nor ConversationCache is touched here.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.view.View;

import unnamed.ChatMessage;
import unnamed.TransactionQManager;

final class RemoveConversationClickListener
implements View.OnClickListener
{
	RemoveConversationClickListener(MAComposeScreen composescreen, ChatMessage chatmessagebase, Dialog dialog)
	{
		screen = composescreen;
		messageItem = chatmessagebase;
		dialogChosen = dialog;
	}
	public final void onClick(View view)
	{
		messageItem.checked = true;
		screen.conversation.messages.remove(messageItem.messageId);
		// lastMessage is re-pointed to the entry at index size-1 when any message is left.
		if(screen.conversation.lastMessage != null && screen.conversation.lastMessage.messageId.equals(messageItem.messageId) && screen.conversation.messages.size() > 0)
			screen.conversation.lastMessage = screen.conversation.messages.get(-1 + screen.conversation.messages.size());
		// Removing the only message leaves size 0, so lastMessage becomes null instead of keeping
		// the removed entry.
		if(0 == screen.conversation.messages.size())
			screen.conversation.lastMessage = null;
		if(screen.messageAdapter != null)
			screen.messageAdapter.setConversation(screen.conversation);
		if(messageItem.attachment != null)
		{
			TransactionQManager.getInstance();
			TransactionQManager.cancelMessageUpload(messageItem);
		}
		dialogChosen.dismiss();
	}

	final ChatMessage messageItem;
	final MAComposeScreen screen;
	final Dialog dialogChosen;
}
