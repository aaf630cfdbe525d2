/*
 * Opens a date-only picker for a profile form field when tapped, seeding it from the field's
 * stored value and passing results to DatePickerCallback through the shared layout.
 */
package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.ms.engage.datetimepicker.DateTimePickerBuilder;

import java.util.Date;

import unnamed.MenuNode;

final class DatePickerClickListener2 implements View.OnClickListener {
	final TextInputLayout layout;
	private final MenuNode field;
	private final ProfileFormFragment owner;

	DatePickerClickListener2(final ProfileFormFragment owner, final TextInputLayout layout, final MenuNode field) {
		this.owner = owner;
		this.layout = layout;
		this.field = field;
	}

	@Override
	public final void onClick(View view) {
		// A non-empty title is parsed as epoch milliseconds to seed the picker; a null or empty
		// title starts it at the current date.
		final DateTimePickerBuilder dateTimePickerBuilder = new DateTimePickerBuilder(owner.getFragmentManager()).setListener(new DatePickerCallback(DatePickerClickListener2.this)).setInitialDate(field.title != null && !field.title.isEmpty() ? new Date(Long.parseLong(field.title)) : new Date());

		// Joining and birthday dates cannot lie in the future
		dateTimePickerBuilder.setMaxDate(field.id.equalsIgnoreCase("date_of_joining") || field.id.equalsIgnoreCase("my_birthday") || field.id.equalsIgnoreCase("my_sother_bday") ? new Date() : null);

		// The clear button only appears when the text box already holds a value.
		dateTimePickerBuilder.setShowClearButton(layout.getEditText().length() > 0).dateOnly().build().show();
	}
}
