package com.ms.engage.widget;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

// Referenced classes of package com.ms.engage.widget:
//            NonSwipeableViewPager

public final class FixedDurationScroller extends Scroller
{

  public FixedDurationScroller(NonSwipeableViewPager nonswipeableviewpager, Context context)
  {
    super(context, new DecelerateInterpolator());
    pager = nonswipeableviewpager;
  }

  /**
   * The requested duration i1 is discarded, so every page scroll decelerates over the same time
   * whatever its distance.
   */
  @Override
  public final void startScroll(int i, int j, int k, int l, int i1)
  {
	// Always scroll with a fixed duration in milliseconds.
	super.startScroll(i, j, k, l, 350);
  }

  final NonSwipeableViewPager pager;
}
