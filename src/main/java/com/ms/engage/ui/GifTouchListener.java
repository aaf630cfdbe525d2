/*
 * Passes every touch on its view to GifListActivity.populateChatList, whose return value decides
 * whether the touch is consumed.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class GifTouchListener implements View.OnTouchListener {
	private final GifListActivity activity;

	GifTouchListener(GifListActivity paramGifListActivity) {
		this.activity = paramGifListActivity;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return activity.populateChatList();
	}
}
