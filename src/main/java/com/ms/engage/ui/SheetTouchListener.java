/*
 * An expanded (3) or collapsed (4) attach sheet is reset; otherwise a hidden (5) emoji sheet lets
 * the touch pass, and anything else collapses the sheet. Only the pass case returns false.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class SheetTouchListener implements View.OnTouchListener
{
	final MAComposeScreen screen;
	
	SheetTouchListener(MAComposeScreen pSelf)
	{
		screen = pSelf;
	}

	public final boolean onTouch(View view, MotionEvent motionevent)
	{
		if(screen.attachSheetBehavior.getState() == 3 || screen.attachSheetBehavior.getState() == 4)
		{
			screen.resetBottomSheet();
			return true;
		}
		if(screen.emojiSheetBehavior.getState() == 5 && screen.attachSheetBehavior.getState() != 4) 
			return false;
		screen.collapseSheet();
		return true;
	}
}
