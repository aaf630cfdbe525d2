/*
 * Keeps the preview activity's tour indicator and action bar title in step with the effect pager,
 * and records which effect is currently selected.
 */
package com.ms.engage.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class EffectPageTitleListener implements OnPageChangeListener {
	final SpecialEffectPreviewActivity activity;

	EffectPageTitleListener(SpecialEffectPreviewActivity holder) {
			activity = holder;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.tour.selectPosition(position);
		// Only position 0 maps to balloons; every other position, including any beyond 1, selects
		// confetti.
		if (position == 0) {
			activity.selectedEffect = "effectBalloons";
			activity.getSupportActionBar().setTitle("Balloons Effect");
		} else {
			activity.selectedEffect = "effectConfetti";
			activity.getSupportActionBar().setTitle("Confetti Effect");
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
