/*
 * On any touch, dismisses the screen's chatMsgPopup and refills its notification list, returning
 * false so the event still reaches other handlers.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class WikiTouchDismissListener implements View.OnTouchListener {
	final ChooseWikiScreen screen;

	WikiTouchDismissListener(ChooseWikiScreen chooseWikiScreen) {
		screen = chooseWikiScreen;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		screen.chatMsgPopup.dismiss();
		screen.populateNotificationList();
		return false;
	}
}
