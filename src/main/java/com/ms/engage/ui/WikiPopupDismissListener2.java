/*
 * When the popup is dismissed and the screen still holds chatMsgPopup, dismisses it, restores the
 * dropdown arrow image and refills the notification list.
 */
package com.ms.engage.ui;

import android.widget.PopupWindow;

final class WikiPopupDismissListener2 implements PopupWindow.OnDismissListener {
	final ChooseWikiScreen screen;

	WikiPopupDismissListener2(ChooseWikiScreen chooseWikiScreen) {
		screen = chooseWikiScreen;
	}

	@Override
	public final void onDismiss() {
		if (screen.chatMsgPopup != null) {
			screen.chatMsgPopup.dismiss();
			if (screen.triangleView != null) {
				screen.triangleView.setImageResource(com.ms.engage.ViewIds.dropdown_arrow);
			}
			screen.populateNotificationList();
		}
	}
}
