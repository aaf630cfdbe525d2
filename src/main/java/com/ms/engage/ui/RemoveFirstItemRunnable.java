/*
 * Posted by the scroll listener to hide the adapter's header and report row 0 removed, only if the
 * header is shown, so a repeated post cannot remove a second row.
 */
package com.ms.engage.ui;

final class RemoveFirstItemRunnable
	implements Runnable
{
	final ComposeScrollListener scrollListener;

    RemoveFirstItemRunnable(ComposeScrollListener pSelf)
	{
		scrollListener = pSelf;
	}

	public final void run()
	{
		if(!scrollListener.screen.messageList.isComputingLayout() && scrollListener.screen.messageAdapter.isHeaderShown()) {
			scrollListener.screen.messageAdapter.setHeaderShown(false);
			scrollListener.screen.messageAdapter.notifyItemRemoved(0);
			scrollListener.screen.messageAdapter.notifyItemChanged(0);
		}
	}
}
