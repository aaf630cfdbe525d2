/*
 * Posted by the scroll listener to show the adapter's header and report a new row at position 0;
 * skipped while the list computes layout.
 */
package com.ms.engage.ui;

final class PrependItemRunnable
	implements Runnable
{

	final ComposeScrollListener scrollListener;
	
     PrependItemRunnable(ComposeScrollListener pSelf)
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
