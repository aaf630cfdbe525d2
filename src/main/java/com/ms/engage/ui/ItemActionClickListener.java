/*
 * Handles a choice in a per-message dialog. With a connection, a message in upload state 2 or 16
 * has its upload cancelled when it has an attachment, and the screen's handler gets message 2 with
 * -178 in both args. Otherwise a message with flags2 1 is opened through processAttachmentClick.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;
import unnamed.TransactionQManager;

final class ItemActionClickListener
implements View.OnClickListener
{
	ItemActionClickListener(MAComposeScreen composescreen, ChatMessage chatmessagebase, Dialog dialog)
	{
		screen = composescreen;
		messageItem = chatmessagebase;
		dialogChosen = dialog;
	}
	public final void onClick(View view)
	{
		if(Utility.isNetworkConnected2(screen.activityRef.get()))
			if(messageItem.uploadState == 2 || messageItem.uploadState == 16)
			{
				if(messageItem.attachment != null)
				{
					TransactionQManager.getInstance();
					TransactionQManager.cancelMessageUpload(messageItem);
				}
				Message message = screen.handler.obtainMessage(2, -178, -178);
				screen.handler.sendMessage(message);
			} else
			if(messageItem.flags2 == 1)
				MAComposeScreen.processAttachmentClick(screen, messageItem);
		// Reached on every path, including when no connection is reported.
		dialogChosen.dismiss();
	}

	final ChatMessage messageItem;
	final MAComposeScreen screen;
	final Dialog dialogChosen;
}
