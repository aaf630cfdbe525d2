/*
 * Works with the long-click listener: a release after a long press clears the busy flag and is
 * consumed, so no tap fires, and a new press also resets the flag.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements View.OnTouchListener
{
	final ChatMessageAdapter adapter;
	
	ItemTouchListener (final ChatMessageAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP && adapter.isBusy){
			adapter.isBusy = false;
			return true;
		}
		
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			adapter.isBusy = false;
		
        // All other events get the view's own touch handling.
        return v.onTouchEvent(event);
	}

}
