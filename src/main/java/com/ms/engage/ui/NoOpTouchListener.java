/*
 * A shared touch listener that never consumes touches; its private constructor leaves the static
 * INSTANCE as the only object.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener
	implements android.view.View.OnTouchListener
{

	private NoOpTouchListener()
	{
	}

	public final boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}

	static final android.view.View.OnTouchListener INSTANCE = new NoOpTouchListener();
}
