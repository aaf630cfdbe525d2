/*
 * Marks the task details screen for refresh, then opens the add-coworker screen when showCalendar
 * is set, otherwise the task-coworker screen, passing 1 to either.
 */
package com.ms.engage.ui;

import android.view.View;

final class TaskDetailsClickListener implements View.OnClickListener
{
	final AdvancedTaskDetails view;
	final boolean showCalendar;
	
	TaskDetailsClickListener (final AdvancedTaskDetails view, final boolean showCalendar)
	{
		this.view = view;
		this.showCalendar = showCalendar;
	}
	
	public final void onClick(final View v) 
	{
		view.refreshRequired = true;
		if(showCalendar)	
			view.openAddCoworkerScreen(1);
		else
			view.openTaskCoworkerScreen(1);
	}	

}
