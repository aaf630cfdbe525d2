/*
 * Fades in the screen's bottom sheet container over 700 ms for the given message, but only if
 * another user sent it, its string form is non-empty or it has an attachment, the list's last row
 * is not visible, and the container is gone (8). The activity then handles the container's clicks,
 * and the scroll listener hides it again once the last row shows.
 */
package com.ms.engage.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ms.engage.Engage;

import unnamed.ChatMessage;

final class ShowButtonRunnable
	implements Runnable
{
	final ChatMessage item;
	final MAComposeScreen screen;

	ShowButtonRunnable(MAComposeScreen pSelf, ChatMessage pChatMessageDTO)
	{
		screen = pSelf;
		item = pChatMessageDTO;
	}

	public final void run()
	{
		int i = screen.layoutManager.findLastVisibleItemPosition();
		if(!item.senderId.equalsIgnoreCase(Engage.myUserId) && (!item.toString().isEmpty() || item.attachment != null) && i != screen.messageAdapter.getItemCount() - 1 && screen.bottomSheetContainer.getVisibility() == 8)
		{
			Animation animation = AnimationUtils.loadAnimation(screen.activityRef.get(), com.ms.engage.AttrIds.show_anim);
			animation.setDuration(700L);
			screen.bottomSheetContainer.startAnimation(animation);
			screen.bottomSheetContainer.setVisibility(View.VISIBLE);
			View.OnClickListener listener=screen.activityRef.get();
			screen.bottomSheetContainer.setOnClickListener(listener);
		}
	}
}
