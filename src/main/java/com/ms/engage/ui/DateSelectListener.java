package com.ms.engage.ui;

import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.DateTimeUtils;

import java.util.Date;

final class DateSelectListener extends DateTimePickerListener {

	final DateClickListener parent;
	
	DateSelectListener(DateClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onDateTimeSet(Date date) {
		String dueDate = DateTimeUtils.formatEventDate(date.getTime());

		parent.dateLayout.getEditText().setText(dueDate);
		parent.dateLayout.setTag(date);
		parent.activity.todo.dueDate = date.getTime();
		parent.activity.edited = true;
		parent.activity.setupPopup();
	}

	@Override
	public void onDateTimeCleared() {
		// Only a field that had text counts as an edit, so clearing an already empty date neither
		// marks the activity edited nor rebuilds the popup.
		if(!parent.dateLayout.getEditText().getText().toString().isEmpty()) {
			parent.activity.edited = true;
			parent.activity.setupPopup();
		}
		parent.dateLayout.getEditText().setText("");
		parent.dateLayout.setTag(null);
		parent.activity.todo.dueDate = 0;
	}

	@Override
	public void onDateTimeCancel() {

	}

}
