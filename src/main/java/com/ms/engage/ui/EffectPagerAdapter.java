/*
 * Pages through two looping animations, balloons at position 0 and confetti at position 1. Each
 * page view is inflated fresh when the pager asks for it and removed when the pager discards it.
 * The view itself serves as the page's key object.
 */
package com.ms.engage.ui;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.ms.engage.R;

final class EffectPagerAdapter extends PagerAdapter {

	/**
	 * Page count and titles both come from this array, so its length must match the cases in
	 * instantiateItem; any further entry would be inflated with no animation set.
	 */
	String[] titles = { "Balloons Effect", "Confetti Effect" };
	final SpecialEffectPreviewActivity activity;
	
	private EffectPagerAdapter(SpecialEffectPreviewActivity preview) {
		this.activity = preview;
	}
	
	// Package-visible entry point for the private constructor
	EffectPagerAdapter(SpecialEffectPreviewActivity preview, byte marker) {
		this(preview);
	}
	
	@Override
	public final Object instantiateItem(ViewGroup collection, int position) {
		LottieAnimationView layout = (LottieAnimationView) LayoutInflater.from(activity).inflate(R.layout.view_animation, collection, false);
		switch (position) {
			case 0:
				layout.setAnimation(R.raw.balloons);
				break;
			case 1:
				layout.setAnimation(R.raw.confetti);
				break;
		}
		layout.loop(true);
		collection.addView(layout);
		return layout;
	}
	
	@Override
	public final int getCount() {
		return titles.length;
	}
	
	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public final CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}
}
