/*
 * List view that turns off touch dragging and names the grabber view id, then passes intercepted
 * touches to a long-press gesture detector when long press is enabled.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ms.engage.ViewIds2;

public class LongPressTouchListView extends TouchListView {

	public LongPressTouchListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		// Both fields belong to the parent list view and are set before any touch arrives.
		touchDragEnabled=false;
		grabberId=ViewIds2.grabber;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(longPressEnabled){
            if(gestureDetector != null)
            {
                gestureDetector.onTouchEvent(ev);
            }
            else
            {
                // first run.
                gestureDetector = new GestureDetector(getContext(), new LongPressGestureListener(this));
                gestureDetector.onTouchEvent(ev);
            }
		}
		// The detector only observes the event; the parent class still decides whether to
		// intercept.
		return super.onInterceptTouchEvent(ev);
	}

}
