/*
 * Runnable that fills at most one empty passcode field with "0" per run, hides the keypad, and
 * then posts screen.unlockRunnable on the screen's handler after 100 ms. Once every field holds
 * text, it clears the fields and finishes the screen with RESULT_OK.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ms.engage.ViewIds2;

final class PasscodeCompleteRunnable implements Runnable
{
	final PasscodeScreen screen;
	PasscodeCompleteRunnable(PasscodeScreen passcodeScreen)
	{
		this.screen = passcodeScreen;
	}
	public final void run() {
		// Fill the first empty field and retry later; once every field is filled, finish with a result.
		for (int i = 0; i < screen.passcodeFields.length; i++) {
            if (screen.passcodeFields[i].getText().toString().length() == 0) {
                screen.passcodeFields[i].setText("0");
                screen.passcodeFields[i].requestFocus();
                // The keypad stays hidden while fields are being filled; DialogDismissListener4 is
                // what shows it again.
                screen.findViewById(ViewIds2.keypad_layout).setVisibility(View.GONE);
                break;
            } else if (i == screen.passcodeFields.length - 1) {
            	screen.clearPasscodeFields();
                Intent intent = new Intent();
                // The FROM_PASSCODE extra is added only when turnOffPinMode is false.
                if (!screen.turnOffPinMode) {
                    intent.putExtra("FROM_PASSCODE", "");
                }
                screen.setResult(Activity.RESULT_OK, intent);
                screen.finish();
                // Returning here skips the delayed post at the end, so this path schedules no
                // further run.
                return;
            }
        }
        screen.handler.postDelayed(screen.unlockRunnable, 100);

	}

}
