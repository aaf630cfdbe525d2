/*
 * Eats the release after a flagged long press. If adapter.isLoading is set when ACTION_UP arrives,
 * the flag is cleared and true is returned before the view sees the event. ACTION_DOWN also clears
 * the flag, and everything else goes to v.onTouchEvent.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The type Item touch flag listener 3.
 *
 */
final class ItemTouchFlagListener3 implements View.OnTouchListener {
	final ChatMessageAdapter2 adapter;

	ItemTouchFlagListener3(ChatMessageAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(adapter.isLoading){
				adapter.isLoading = false;
				return true;
			}
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			adapter.isLoading = false;
		}

		return v.onTouchEvent(event);
	}	
}
