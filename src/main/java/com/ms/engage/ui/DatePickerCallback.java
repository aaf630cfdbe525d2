/*
 * Receives the date picker's result for a profile form field and writes it back into the owner's
 * layout: the formatted date is shown as text, and the raw Date is kept as the layout's tag.
 */
package com.ms.engage.ui;

import java.util.Date;

import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.DateTimeUtils;

final class DatePickerCallback extends DateTimePickerListener {
	private final DatePickerClickListener2 owner;

	DatePickerCallback(DatePickerClickListener2 owner) {
		this.owner = owner;
    }

	@Override
	public final void onDateTimeSet(Date date) {
		final String formatDate = DateTimeUtils.formatEventDate(date.getTime());
		owner.layout.getEditText().setText(formatDate);
		owner.layout.setTag(date);
	}

	@Override
	public final void onDateTimeCleared() {
		owner.layout.getEditText().setText("");
		// Clearing resets both text and tag together, so the two never disagree.
		owner.layout.setTag(null);
	}

	/**
	 * Cancelling leaves the current text and tag as they were.
	 */
	@Override
	public final void onDateTimeCancel() {

	}
}
