/*
 * Click handler that closes the passcode screen's lock dialog, read from the screen at click time.
 */
package com.ms.engage.ui;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	final PasscodeScreen screen;
	
	DialogDismissClickListener(PasscodeScreen passcodeScreen) {
		this.screen = passcodeScreen;
	}

	public final void onClick(View v) {
		screen.lockDialog.dismiss();
	}

}
