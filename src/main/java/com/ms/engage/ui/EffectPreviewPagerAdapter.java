/*
 * Supplies two identical preview pages, each inflated from the same layout, to a ViewPager; the
 * page view itself is the key object the pager tracks, hence the identity check in
 * isViewFromObject.
 */
package com.ms.engage.ui;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.LayoutIds;

final class EffectPreviewPagerAdapter extends PagerAdapter {

	final SpecialEffectPreviewActivity activity;

	EffectPreviewPagerAdapter(SpecialEffectPreviewActivity holder) {
			activity = holder;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(activity).inflate(LayoutIds.effectPreviewPage, container, false);
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public final int getCount() {
			// Fixed at two pages, matching the two positions, 0 and 1, that
			// EffectPageTitleListener maps to effects.
			return 2;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
