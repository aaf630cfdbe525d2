/*
 * Passes the editor action id to the compose screen's onEditorDone, whose return value tells
 * TextView whether the action was handled.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class ComposeEditorActionListener implements TextView.OnEditorActionListener {

	private final MAComposeScreen composeScreen;

	ComposeEditorActionListener(MAComposeScreen maComposeScreen) {
		composeScreen = maComposeScreen;

	}

	@Override
	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
		return composeScreen.onEditorDone(i);
	}
}
