/*
 * Applies the start-date picker's result to the team form: a chosen date is stored and shown
 * through DateTimeUtils.formatEventDate, clearing sets it to null with a "not set" label, and
 * cancelling changes nothing.
 */
package com.ms.engage.ui;

import com.ms.engage.StringIds;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.DateTimeUtils;

import java.util.Date;

final class StartDatePickerListener extends DateTimePickerListener
{
	final com.ms.engage.ui.TeamFormFragment owner;

	StartDatePickerListener(com.ms.engage.ui.TeamFormFragment paramTeamFormFragment)
	{
		owner = paramTeamFormFragment;
	}

	public final void onDateTimeCancel()
	{
	}

	public final void onDateTimeCleared()
	{
		owner.startDate = null;
		owner.startDateText.setText(owner.getString(StringIds.date_not_set));
	}

	public final void onDateTimeSet(Date date)
	{
		String dateStr = DateTimeUtils.formatEventDate(date.getTime());
		owner.startDate = date;
		owner.startDateText.setText(dateStr);
		// Only a set date marks the form dirty; clearing leaves the flag as it was.
		owner.isDirty = true;
	}
}
