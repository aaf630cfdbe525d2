/*
 * Supplies the reminder list's remote adapter: every factory request gets a new
 * ReminderRemoteViewsFactory built from the application context and the binding intent.
 */
package com.ms.engage.reminderwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		return new ReminderRemoteViewsFactory(this.getApplicationContext(), intent);
	}
	
}
