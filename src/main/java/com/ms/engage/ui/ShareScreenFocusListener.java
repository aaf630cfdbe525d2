/*
 * Focus listener that forwards each focus change of its view to the share screen's input-mode
 * setting, passing true on gain and false on loss.
 */
package com.ms.engage.ui;

import android.view.View;

final class ShareScreenFocusListener implements View.OnFocusChangeListener {
	private final ShareScreen screen;

	ShareScreenFocusListener(ShareScreen activity) {
	    this.screen = activity;
    }

	@Override
	public final void onFocusChange(View view, boolean isFocused) {
		screen.setInputModeResize(isFocused);
	}
}
