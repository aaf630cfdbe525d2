/*
 * Turns on search in the held task view on every touch and returns false, so the touch is not
 * consumed.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class AdvanceTaskTouchListener implements View.OnTouchListener
{
	final AdvanceTaskView view;

	AdvanceTaskTouchListener(AdvanceTaskView advanceTaskView)
	{
		view = advanceTaskView;
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		 view.setSearchEnabled(true);
		 return false;
	}
}
