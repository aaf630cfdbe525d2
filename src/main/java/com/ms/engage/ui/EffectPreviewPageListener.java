/*
 * Copies a page selection from the pager it listens to onto the activity's effectPager, with
 * smooth scrolling, so the two pagers stay on the same position.
 */
package com.ms.engage.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class EffectPreviewPageListener implements OnPageChangeListener {
	final SpecialEffectPreviewActivity activity;

	EffectPreviewPageListener(SpecialEffectPreviewActivity holder) {
			activity = holder;
	}

	@Override
	public final void onPageSelected(int position) {
		activity.effectPager.setCurrentItem(position, true);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
