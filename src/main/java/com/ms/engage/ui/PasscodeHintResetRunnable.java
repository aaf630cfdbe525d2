/*
 * Runnable that puts the passcode hint string back into the screen's dialog message view.
 */
package com.ms.engage.ui;

import com.ms.engage.StringIds;

final class PasscodeHintResetRunnable implements Runnable {
	final PasscodeScreen screen;
	PasscodeHintResetRunnable(PasscodeScreen passcodeScreen) {
		screen = passcodeScreen;
	}
	public final void run() {
		screen.dialogMessageView.setText(screen.getString(StringIds.passcode_hint));
		
	}

}
