/*
 * Touch listener that tells the share screen when a finger lifts and always returns false, so the
 * touch is never consumed and the view's own handling still runs.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class ShareScreenTouchListener implements View.OnTouchListener {
	final ShareScreen screen;
	ShareScreenTouchListener(ShareScreen myComposePostFragment) {
		this.screen = myComposePostFragment;
	}


	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			this.screen.onScreenTouched();
			return false;
		}
		return false;
	}
}
