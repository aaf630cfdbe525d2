/*
 * Watches scrolling of the compose screen's message list, using positions from the screen's layout
 * manager. At the top, scrolling up starts one background load; if instead all of at least 11 rows
 * fit on screen, a header row is added. Leaving the top removes that header again. Header changes
 * are posted to the list as runnables, and the flags they depend on live on the screen.
 */
package com.ms.engage.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class ComposeScrollListener extends RecyclerView.OnScrollListener
{
	final MAComposeScreen screen;

	ComposeScrollListener(MAComposeScreen pSelf)
	{
		super();
		screen = pSelf;
	}

	public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);
		int i = screen.layoutManager.getItemCount();
		int k = screen.layoutManager.findLastVisibleItemPosition();
		int first = screen.layoutManager.findFirstVisibleItemPosition();

		if(first != 0 && screen.isAtBottom) 
		{
			screen.isAtBottom = false;
			if(screen.messageAdapter != null)
			{
				screen.messageList.post(new RemoveFirstItemRunnable(this));
			}
		}
		// Example: dy -12 at first 0 with 30 items starts one load; isEditing blocks further loads
		// while it stays true.
		if(dy<0 && first==0 && i!=0 && !screen.isEditing && !screen.isLoaded) 
		{
			screen.isEditing = true;
			new BackgroundLoadTask(screen, (byte) 0).execute();
			screen.showLoaderView();
			if(screen.messageAdapter != null)
			{
				screen.messageList.post(new PrependItemRunnable(this));
			}
		} else
		if(first == 0 && i - 1 == k && 11 <= i && screen.messageAdapter != null)
		{
			screen.isAtBottom = true;
			screen.messageList.post(new ScrollInsertItemRunnable(this));
		}
		if(screen.messageAdapter!=null && screen.messageAdapter.itemView!=null) {
			// percentage of the tracked item view that is still on screen
			Rect bounds = new Rect();
			screen.messageAdapter.cachedBounds = bounds;
			screen.messageAdapter.itemView.getLocalVisibleRect(bounds);
			int height = screen.messageAdapter.itemView.getHeight();

			boolean viewIsPartiallyHiddenTop = bounds.top > 0;
			int visibilityPercent = 100;
			if (viewIsPartiallyHiddenTop) {
				// Example: height 200 and top 150 give (200-150)*100/200 = 25 percent; at 10 or
				// below, the upload states are cleared.
				visibilityPercent = (height - bounds.top) * 100 / height;
			} else {
				Log.e("","viewIsPartiallyHiddenBottom: viewIsPartiallyHiddenBottom");
				boolean viewIsPartiallyHiddenBottom = bounds.bottom > 0 && bounds.bottom < height;
				if (viewIsPartiallyHiddenBottom) {
					visibilityPercent = bounds.bottom * 100 / height;
				}
			}
			if (visibilityPercent<=10){
				screen.messageAdapter.clearUploadStates();
			}
		}
		// Once the last row is visible, the container fades out over 700 ms and loses its click
		// listener.
		if(k == i - 1 && screen.bottomSheetContainer.getVisibility()==View.VISIBLE) 
        {
	        Animation animation = AnimationUtils.loadAnimation(screen.activityRef.get(), com.ms.engage.AttrIds.hide_anim);
	        animation.setDuration(700);
	        	screen.bottomSheetContainer.startAnimation(animation);
	        	screen.bottomSheetContainer.setVisibility(View.GONE);
	        	screen.bottomSheetContainer.setOnClickListener(null);
        }
	}

	public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		super.onScrollStateChanged(recyclerView, newState);
		// Keeps the latest scroll state for the screen to read.
		screen.scrollPosition = newState;
	}
}
