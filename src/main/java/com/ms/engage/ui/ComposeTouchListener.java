/*
 * Shows the compose screen's soft keyboard on every touch of the view and returns false, so the
 * touch is not consumed.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ComposeTouchListener implements View.OnTouchListener
{
	final MAComposeScreen screen;

	ComposeTouchListener(MAComposeScreen pSelf)
	{
		screen = pSelf;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		MAComposeScreen.showSoftKeyboard(screen);
		return false;
	}
}
