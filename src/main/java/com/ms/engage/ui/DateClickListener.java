package com.ms.engage.ui;

import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ms.engage.datetimepicker.DatePickerBuilder;
import com.ms.engage.datetimepicker.DateTimePickerBuilder;

import java.util.Date;

/**
 * A dueDate of 0 means no date. In that case the picker opens on today and offers no clear option;
 * otherwise it opens on the due date and allows clearing.
 */
final class DateClickListener implements View.OnClickListener {

	final ToDoDetailsActivity activity;
	final TextInputLayout dateLayout;
	
	DateClickListener(ToDoDetailsActivity activity,
					  TextInputLayout dateLayout) {
		this.activity = activity;
		this.dateLayout = dateLayout;
	}

	@Override
	public void onClick(View v) {
		DateTimePickerBuilder datePickerFragmentDialog;
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		datePickerFragmentDialog = new DatePickerBuilder(fragmentManager)
				.setListener(new DateSelectListener(this))
				.setInitialDate(activity.todo.dueDate != 0? new Date(activity.todo.dueDate):new Date())
				.setClearable(activity.todo.dueDate != 0);
		datePickerFragmentDialog.build().prepare().show();
	}

}
