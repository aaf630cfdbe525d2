/*
 * Applies the end-date picker's result to the team form: a chosen date is stored and shown
 * formatted, while clearing sets it to null with a "not set" label.
 */
package com.ms.engage.ui;

import com.ms.engage.StringIds;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.DateTimeUtils;

import java.util.Date;

final class EndDatePickerListener extends DateTimePickerListener
{
	final com.ms.engage.ui.TeamFormFragment owner;

	EndDatePickerListener(com.ms.engage.ui.TeamFormFragment paramTeamFormFragment)
	{
		owner = paramTeamFormFragment;
	}

	/**
	 * Cancelling leaves both the date and its label unchanged.
	 */
	public final void onDateTimeCancel()
	{

	}

	public final void onDateTimeCleared()
	{
		owner.endDate = null;
		owner.endDateText.setText(owner.getString(StringIds.date_not_set));
	}

	public final void onDateTimeSet(Date date)
	{
		final String dateStr = DateTimeUtils.formatEventDate(date.getTime());
		owner.endDate = date;
		owner.endDateText.setText(dateStr);	
		// Only a set date marks the form dirty; clearing does not.
		owner.isDirty = true;
	}
}
