package com.ms.engage.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class TitleTextWatcher implements TextWatcher {

	final ToDoDetailsActivity activity;

	TitleTextWatcher(ToDoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(!s.toString().trim().isEmpty() && !s.toString().trim().equals(activity.originalTodo.title)) {
			activity.showDiscardDialog();
			activity.todo.title = s.toString();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
							  int count) {
		
	}

}
