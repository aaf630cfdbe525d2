/*
 * Runnable that sets the screen's dialog message text to the passcode hint string, the same text
 * PasscodeHintResetRunnable writes.
 */
package com.ms.engage.ui;

import com.ms.engage.StringIds;

final class PasscodeHintRunnable implements Runnable
{
	final PasscodeScreen screen;
	PasscodeHintRunnable(PasscodeScreen passcodeScreen)
	{
		screen = passcodeScreen;
	}
	public final void run() {
		screen.dialogMessageView.setText(screen.getString(StringIds.passcode_hint));
		
	}

}
