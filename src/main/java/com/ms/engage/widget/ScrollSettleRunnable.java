/*
 * Polls the vertical scroll position of MAScrollView. If the position moved since the last run, it
 * records the new one and reposts the view's settleRunnable 10 seconds later. Once the position
 * holds still, nothing is reposted and the polling stops.
 */
package com.ms.engage.widget;

final class ScrollSettleRunnable implements Runnable
{

	final MAScrollView scrollView;

	ScrollSettleRunnable(MAScrollView view) {
		scrollView = view;
	}

	public final void run()
	{
		if (scrollView.scrollStartY == scrollView.getScrollY())
		{
			if (scrollView.scrollDirectionListener != null)
			{
				ScrollDirectionListener scrollDirectionListener = scrollView.scrollDirectionListener;
			}

		}
		else
		{
			// Still scrolling: remember the position and check again later
			scrollView.scrollStartY = scrollView.getScrollY();
			scrollView.postDelayed(scrollView.settleRunnable, 10000L);
		}
	}

}
