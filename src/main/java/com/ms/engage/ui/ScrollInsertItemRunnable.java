/*
 * Posted by the scroll listener when all of at least 11 rows fit on screen; it shows the header
 * and reports row 0 inserted, unless layout is being computed.
 */
package com.ms.engage.ui;

final class ScrollInsertItemRunnable
	implements Runnable
{
	final ComposeScrollListener scrollListener;

    ScrollInsertItemRunnable(ComposeScrollListener pSelf)
	{
		scrollListener = pSelf;
	}

	public final void run()
	{
		if(!scrollListener.screen.messageList.isComputingLayout()) {
			    	scrollListener.screen.messageAdapter.setHeaderShown(true);
					scrollListener.screen.messageAdapter.notifyItemInserted(0);
					scrollListener.screen.messageAdapter.notifyItemChanged(0);
		}
	}
}
