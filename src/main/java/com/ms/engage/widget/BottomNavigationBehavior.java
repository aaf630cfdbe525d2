/*
 * Slides a bottom navigation bar out of view while content scrolls one way and back when it
 * scrolls the other. Only vertical nested scrolls are accepted. Each pre-scroll step animates the
 * bar by the sign of dy and consumes no scroll.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BottomNavigationBehavior
		extends CoordinatorLayout.Behavior
{
	private static boolean isFrameLayout(View v)
	{
		return v instanceof FrameLayout;
	}
	
	private static void hideNavigation(BottomNavigationView bottomNavigationView)
	{
		// Moving the bar down by its own height puts it just below its laid-out position.
		bottomNavigationView.animate().translationY(bottomNavigationView.getHeight());
	}
	
	private static void showNavigation(BottomNavigationView bottomNavigationView)
	{
		bottomNavigationView.animate().translationY(0.0F);
	}
	
	private static void animateNavigation(BottomNavigationView bottomNavigationView, int dy)
	{
		// dy below 0 shows the bar, above 0 hides it, and 0 leaves it where it is.
		if (dy < 0) {
			showNavigation(bottomNavigationView);
		} else if (dy > 0) {
			hideNavigation(bottomNavigationView);
		}
	}
	
	private static boolean isVerticalScroll(int axes)
	{
		// 2 is the vertical scroll axis flag; a mask with both axes set (3) is refused.
		return axes == 2;
	}
	
	public BottomNavigationBehavior() {}
	
	/**
	 * Needed when the behavior is named in layout XML.
	 */
	public BottomNavigationBehavior(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency)
	{
		return isFrameLayout(dependency);
	}
	
	@Override
	public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed)
	{
		// The cast requires this behavior to be attached to a BottomNavigationView.
		animateNavigation((BottomNavigationView)child, dy);
	}
	
	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes)
	{
		return isVerticalScroll(nestedScrollAxes);
	}
}
