/*
 * Dialog button handler that empties the list-options field's text box, reaching it through the
 * owner's package-visible layout.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class ClearTextOnConfirmListener implements DialogInterface.OnClickListener {
	private final ListOptionsClickListener owner;

	ClearTextOnConfirmListener(ListOptionsClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.layout.getEditText().setText("");
	}
}
