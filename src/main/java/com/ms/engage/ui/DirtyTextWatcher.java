/*
 * Sets the owning TextEditFragment's textChanged flag after any text change; nothing here clears
 * it again.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class DirtyTextWatcher
	implements TextWatcher {

	final TextEditFragment fragment;

	DirtyTextWatcher(TextEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		fragment.textChanged = true;
	}

	/**
	 * Left empty, because only the after-change callback is used.
	 */
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
										int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
