/*
 * Posted by SafeLinearLayoutManager after a failed layout; refreshes the adapter only when one
 * exists and the RecyclerView is not computing a layout.
 */
package com.ms.engage.ui;

final class NotifyAdapterRunnable
implements Runnable
{
	NotifyAdapterRunnable(SafeLinearLayoutManager safelinearlayoutmanager)
	{
		layoutManager = safelinearlayoutmanager;
	}
	public final void run()
	{
		if(layoutManager.screen.messageAdapter != null && !layoutManager.screen.messageList.isComputingLayout())
			layoutManager.screen.messageAdapter.notifyDataSetChanged();
	}

	final SafeLinearLayoutManager layoutManager;
}
