/*
 * Mirrors each tick or untick in the multi-choice dialog into the boolean[] held as the owning
 * layout's tag, which the confirm listener reads later.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;

final class MultiChoiceTextCheckListener implements DialogInterface.OnMultiChoiceClickListener {
	private final MultiChoiceTextListener owner;

	MultiChoiceTextCheckListener(MultiChoiceTextListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		boolean[] checks = (boolean[]) owner.layout.getTag();
		if (isChecked) {
			checks[which] = true;
		} else {
			checks[which] = false;
		}
		owner.layout.setTag(checks);
	}
}
