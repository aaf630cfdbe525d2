/*
 * Scrolls the fragment's scroll view so the comments layout sits centred in the viewport; it is
 * posted to the activity handler by scrollToComments.
 */
package com.ms.engage.ui;

final class CommentsScrollRunnable implements Runnable {

	private final IdeaCampaignDetailFragment fragment;

	CommentsScrollRunnable(IdeaCampaignDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		int y = fragment.commentsLayout.getTop();
		y += fragment.commentsLayout.getBottom();
		y -= fragment.scrollView.getHeight();
		// This is the layout's centre minus half the viewport: top 100, bottom 500 and height 400
		// give (100+500-400)/2 = 100.
		y /= 2;
		fragment.scrollView.smoothScrollTo(0, y);
	}
}
