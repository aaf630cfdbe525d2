/*
 * Extends LinearLayoutManager so an IndexOutOfBoundsException during child layout does not end in
 * a crash. The exception is caught, a NotifyAdapterRunnable is posted to the message list to
 * refresh the adapter on a later pass, and a warning is logged.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.Log;

final class SafeLinearLayoutManager extends LinearLayoutManager
{
	public SafeLinearLayoutManager(MAComposeScreen composescreen, Context context)
	{
		super(context);
		screen = composescreen;
	}
	private SafeLinearLayoutManager(MAComposeScreen composescreen, Context context, AttributeSet attributeset, int i, int j)
	{
		super(context, attributeset, i, j);
		screen = composescreen;
	}

	public final void onLayoutChildren(android.support.v7.widget.RecyclerView.Recycler recycler, android.support.v7.widget.RecyclerView.State state)
	{
		try
		{
			super.onLayoutChildren(recycler, state);
			// A successful layout returns here, so the warning below is logged only after a caught
			// exception.
			return;
		}
		catch(IndexOutOfBoundsException indexoutofboundsexception)
		{
			if(screen.messageList != null)
				screen.messageList.post(new NotifyAdapterRunnable(this));
		}
		Log.w("MRV", "IndexOutOfBoundsException");
	}

	final MAComposeScreen screen;
}
