/*
 * Refreshes messageAdapter when run from a handler or view post, and does nothing when no adapter
 * is set.
 */
package com.ms.engage.ui;

final class NotifyDataSetChangedRunnable
implements Runnable
{
	NotifyDataSetChangedRunnable(MAComposeScreen composescreen)
	{
		screen = composescreen;
	}
	public final void run()
	{
		if(screen.messageAdapter != null)
			screen.messageAdapter.notifyDataSetChanged();
	}

	final MAComposeScreen screen;
}
