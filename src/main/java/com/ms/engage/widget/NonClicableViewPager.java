/*
 * A ViewPager whose onTouchEvent reports every event as unhandled, so events delivered there never
 * reach ViewPager's own touch handling.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonClicableViewPager extends ViewPager {

	public NonClicableViewPager(Context context) {
		super(context);
	}

	public NonClicableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
