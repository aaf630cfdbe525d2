/*
 * Enables the hosting QuizActivity's next button only while the answer text is non-empty, checked
 * again on every text change; the before and after callbacks do nothing.
 */
package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class AnswerTextWatcher implements TextWatcher {
	final TextAnswerFragment fragment;
	AnswerTextWatcher(TextAnswerFragment fragment) {
		this.fragment=fragment;
	}
	@Override
	public final void afterTextChanged(Editable s) {

	}
	@Override
	public final void beforeTextChanged(CharSequence s, int start,
			int count, int after) {

	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The cast assumes a QuizActivity host, and TextAnswerFragment installs this watcher only
		// in that case.
		if (s.length() > 0) {
			((QuizActivity) this.fragment.getActivity()).nextButton.setEnabled(true);
		} else {
			((QuizActivity) this.fragment.getActivity()).nextButton.setEnabled(false);
		}
	}

}
