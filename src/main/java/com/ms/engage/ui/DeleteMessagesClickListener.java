/*
 * Handles a click in the compose screen's delete dialog. It first dismisses the dialog, then
 * either reports that there is no connection and leaves selection mode, or deletes. For a partial
 * delete it walks the adapter's messages, removes some only from the local conversation and
 * ConversationCache, and collects the rest as a comma-separated id list sent through
 * RequestUtility. For delete-all it sends one request flagged true with an empty id list. Each
 * delete path ends with an analytics event labeled team or coworker.
 */
package com.ms.engage.ui;

import android.os.Message;
import android.view.View;

import com.ms.engage.StringIds;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ChatMessage;
import unnamed.ConversationCache;
import unnamed.RequestProcessor;

final class DeleteMessagesClickListener
implements View.OnClickListener
{
	DeleteMessagesClickListener(MAComposeScreen composescreen, boolean isDeleteall)
	{
		screen = composescreen;
		this.isDeleteall = isDeleteall;
	}
	public final void onClick(View view)
	{
		boolean flag1 = false;
		screen.alertDialog.dismiss();
		boolean flag = Utility.isNetworkConnected2(screen.getApplicationContext());
		// The airplane message is shown only when no connection is also reported; with airplane
		// mode on but a connection still reported, the delete paths below run.
		if(Utility.isAirplaneModeOn(screen.getApplicationContext()) && !flag)
		{
			// The handler gets what -1, arg1 -162, arg2 1 and the airplane text joined with its
			// hint by a space.
			Message message3 = screen.handler.obtainMessage(-1, -162, 1, (new StringBuilder()).append(screen.getString(StringIds.airplane_mode_message)).append(" ").append(screen.getString(StringIds.airplane_mode_hint)).toString());
			screen.handler.sendMessage(message3);
			if(screen.messageAdapter != null)
			{
				ArrayList arraylist1 = screen.messageAdapter.getEngageMessages();
				for(int i1 = 0; i1 < arraylist1.size(); i1++)
				{
					ChatMessage chatmessagebase7 = (ChatMessage)arraylist1.get(i1);
					if(chatmessagebase7 != null)
						chatmessagebase7.checked = false;
				}

				screen.messageAdapter.setSelectionMode(false);
				screen.refreshMedia();
				if(screen.messageAdapter != null)
					screen.messageAdapter.notifyDataSetChanged();
			}
			screen.actionModeActive = false;
			if(screen.actionMode != null)
				screen.actionMode.finish();
			screen.updateHeaderButtons();
			screen.updateDrawerState();
		} else
		if(!flag)
		{
			// Without a connection the handler gets message 2 with -168 in both args, and the same
			// selection reset as above follows.
			Message message2 = screen.handler.obtainMessage(2, -168, -168);
			screen.handler.sendMessage(message2);
			if(screen.messageAdapter != null)
			{
				ArrayList arraylist = screen.messageAdapter.getEngageMessages();
				for(int l = 0; l < arraylist.size(); l++)
				{
					ChatMessage chatmessagebase6 = (ChatMessage)arraylist.get(l);
					if(chatmessagebase6 != null)
						chatmessagebase6.checked = false;
				}

				screen.messageAdapter.setSelectionMode(false);
				screen.refreshMedia();
				screen.messageAdapter.notifyDataSetChanged();
			}
			screen.actionModeActive = false;
			if(screen.actionMode != null)
				screen.actionMode.finish();
			screen.updateHeaderButtons();
			screen.updateDrawerState();
		} else
		if(!isDeleteall)
		{
			// Ids collected here are deleted on the server; the other messages are only removed locally.
			String s1 = "";
			int j = 0;
			while(j < screen.messageAdapter.getEngageMessages().size()) 
			{
				ChatMessage chatmessagebase2 = screen.messageAdapter.getEngageMessages().get(j);
				boolean flag2;
				// Entries failing this test, that is state other than 3, type not 10, 15 or 16,
				// and flags2 not 1, always go to the server list.
				if(chatmessagebase2 != null)
					if(chatmessagebase2.state == 3 || chatmessagebase2.messageType == 10 || chatmessagebase2.messageType == 16 || chatmessagebase2.messageType == 15 || chatmessagebase2.flags2 == 1)
					{
						// In a team conversation, a message of type 10, 15 or 16 or with flags2 1
						// is removed locally. A state-3 message is too when its channelId matches
						// the conversation's; for example, channelId 5 against the conversation's
						// 7 sends its id to the server instead.
						if(screen.conversation.isTeam)
						{
							boolean flag3;
							if(chatmessagebase2.channelId == screen.conversation.channelId || chatmessagebase2.messageType == 10 || chatmessagebase2.messageType == 16 || chatmessagebase2.messageType == 15 || chatmessagebase2.flags2 == 1)
								flag3 = true;
							else
								flag3 = false;
							if(flag3)
							{
								chatmessagebase2.checked = true;
								screen.conversation.messages.remove(chatmessagebase2.id);
								ConversationCache.getInstance();
								ConversationCache.deleteMessage(screen.conversation.id, chatmessagebase2.id);
								// lastMessage moves to the entry at index size-1, and only while
								// at least one message remains. With 3 left, that is get(2).
								if(screen.conversation.lastMessage != null && screen.conversation.lastMessage.id.equals(chatmessagebase2.id) && screen.conversation.messages.size() > 0)
									screen.conversation.lastMessage = screen.conversation.messages.get(-1 + screen.conversation.messages.size());
							} else
							{
								chatmessagebase2.checked = true;
								s1 = (new StringBuilder()).append(s1).append(chatmessagebase2.id).append(",").toString();
							}
						} else
						{
							// Outside a team, channelId 0 without flags2 1 goes to the server
							// list, and any other case is removed only locally.
							if(chatmessagebase2.channelId == 0 && chatmessagebase2.flags2 != 1)
								flag2 = true;
							else
								flag2 = false;
							if(flag2)
							{
								chatmessagebase2.checked = true;
								s1 = (new StringBuilder()).append(s1).append(chatmessagebase2.id).append(",").toString();
							} else
							{
								chatmessagebase2.checked = true;
								screen.conversation.messages.remove(chatmessagebase2.id);
								ConversationCache.getInstance();
								ConversationCache.deleteMessage(screen.conversation.id, chatmessagebase2.id);
								if(screen.conversation.lastMessage != null && screen.conversation.lastMessage.id.equals(chatmessagebase2.id) && screen.conversation.messages.size() > 0)
									screen.conversation.lastMessage = screen.conversation.messages.get(-1 + screen.conversation.messages.size());
							}
						}
					} else
					{
						// Every non-null entry is marked checked, whichever list it ends up in.
						chatmessagebase2.checked = true;
						s1 = (new StringBuilder()).append(s1).append(chatmessagebase2.id).append(",").toString();
					}
				j++;
			}
			// The id string keeps a trailing comma; for ids 12 and 15 it is "12,15,". When it is
			// non-empty, selection mode is not reset here.
			if(s1.length() > 0)
			{
				screen.showProgress();
				RequestUtility.deleteConversationMessages(screen.conversationId, s1, false, (RequestProcessor)screen.activityRef.get());
			} else
			{
				// With nothing to send, selection mode is left and the list refreshed at once, and
				// lastMessage is cleared if no messages remain.
				screen.actionModeActive = false;
				if(screen.messageAdapter != null)
					screen.messageAdapter.setSelectionMode(false);
				screen.refreshMedia();
				screen.messageAdapter.notifyDataSetChanged();
				screen.updateHeaderButtons();
				screen.updateDrawerState();
				if(0 == screen.conversation.messages.size())
					screen.conversation.lastMessage = null;
			}
			if(screen.conversation != null && screen.conversation.isTeam)
				flag1 = true;
			else
				flag1 = false;
			if(flag1)
			{
				AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "multi_msg_delete");
			} else
			{
				AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "multi_msg_delete");
			}
		} else
		{
			// Delete-all sends no ids and only the true flag, and unlike the partial path removes
			// nothing locally here.
			screen.showProgress();
			RequestUtility.deleteConversationMessages(screen.conversationId, "", true, (RequestProcessor)screen.activityRef.get());
			if(screen.conversation != null && screen.conversation.isTeam)
				flag1 = true;
			else
				flag1 = false;
			if(flag1)
			{
				AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "all_msg_delete");
			} else
			{
				AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "all_msg_delete");
			}
		}
	}

	final boolean isDeleteall;
	final MAComposeScreen screen;
}
