package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Subclass of DialogInterface.OnClickListener that clears the selected option's text and resets the selection tag
 */
final class ClearEditTextListener implements DialogInterface.OnClickListener {
	private final View view;
	private final SelectOptionClickListener holder;

	ClearEditTextListener(final SelectOptionClickListener holder, final View view) {
		this.holder = holder;
		this.view = view;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		holder.layout.getEditText().setText("");
		// A tag of -1 means no option is chosen; OptionPickListener stores the picked option's
		// index in this same tag.
		view.setTag(-1);
	}
}
