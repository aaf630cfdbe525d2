/*
 * Handles the keyboard action on the add-coworker search field: on done, with server search on, it
 * sends a key-down event to a non-empty search view; otherwise it calls the screen's done handler.
 */
package com.ms.engage.ui;

import android.view.KeyEvent;
import android.widget.TextView;

final class AddCoworkerEditorListener implements TextView.OnEditorActionListener {
	final AddCoworkerScreen activityRef;

	AddCoworkerEditorListener(AddCoworkerScreen screen)
	{
		this.activityRef = screen;
	}

	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		// 6 is the IME "done" action
		if (actionId == 6)
		{
			if (this.activityRef.canServerSearch)
			{
				if (!this.activityRef.searchView.getText().toString().isEmpty())
					this.activityRef.searchView.dispatchKeyEvent(new KeyEvent(0, 76));
			}
			else
				this.activityRef.onDoneClicked();
		}
		// Every action is reported as consumed, including ones other than done.
		return true;
	}
}
