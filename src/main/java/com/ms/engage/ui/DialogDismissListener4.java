/*
 * Dismiss handler that dismisses the dialog and then makes the passcode screen's keypad visible
 * again, undoing the GONE set in PasscodeCompleteRunnable.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;

import com.ms.engage.ViewIds2;

final class DialogDismissListener4 implements DialogInterface.OnDismissListener {
	final PasscodeScreen screen;
	
	DialogDismissListener4(PasscodeScreen passcodeScreen) {
		this.screen = passcodeScreen;
	}

	public final void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
		screen.findViewById(ViewIds2.keypad_layout).setVisibility(View.VISIBLE);
	}

}
