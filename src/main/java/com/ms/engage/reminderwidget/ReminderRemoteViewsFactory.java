package com.ms.engage.reminderwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.postreader.HexUtils;

import java.util.ArrayList;

/**
 * Feeds the widget rows from a copy of scheduledReminders, taken on creation and on each
 * onDataSetChanged.
 */
public final class ReminderRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	private Context context = null;
	private int appWidgetId;
	
	private ArrayList<ReminderItem> items = new ArrayList<>(); 
	
	public ReminderRemoteViewsFactory(Context context, Intent intent) {
		
		//keep the context and the id of the app widget this factory serves
		this.context = context;
		this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		
		reloadItems();
		
	}
	
	private void reloadItems() {

		if (ReminderWidgetFetchJobIntentService.scheduledReminders != null) {
			// Shallow clone: later changes to the static list reach the rows only at the next
			// reload, but the ReminderItem objects are shared.
			items = (ArrayList<ReminderItem>)ReminderWidgetFetchJobIntentService.scheduledReminders.clone();
		} else items = new ArrayList<>();

	}
	
	@Override
	public final void onCreate() {
	}
	
	//Called after notifyAppWidgetViewDataChanged() in the app widget provider,
	//before the views are requested again through getViewAt().
	@Override
	public final void onDataSetChanged()
	{
		//Get new data here
		reloadItems();
	}
	
	//null: the default loading view is used
	@Override
	public final RemoteViews getLoadingView()
	{
		return null;
	}
	
	@Override
	public final void onDestroy()
	{
	}
	
	//Returns the count of items in the collection.
	@Override
	public final int getCount()
	{
		return items.size();
	}

	//return a view containing data for the specified position.
	@Override
	public final RemoteViews getViewAt(int position)
	{
		RemoteViews view = new RemoteViews(context.getPackageName(), ResourceIds.reminder_widget_row);

		// position must be below getCount; items changes only in reloadItems.
		ReminderItem item = items.get(position);
		
		// Title falls back from shortNote to sourceText to mLink.
		String ref_title = item.shortNote;
		if (ref_title == null || TextUtils.isEmpty(ref_title))
			ref_title = item.sourceText;
		if (ref_title == null || TextUtils.isEmpty(ref_title))
			ref_title = item.mLink;
		
		// text
		view.setTextViewText(ViewIds2.row_text, ref_title);
		
		 // time
		view.setTextViewText(ViewIds2.row_time, item.time);

		//set background color
		String attendingColor = item.color;
		//a short color (#RGB) is converted digit by digit before parsing
		if(attendingColor.length() == 4)
			attendingColor = "#" + HexUtils.toHexDigit(attendingColor.substring(1, 2)) +
					HexUtils.toHexDigit(attendingColor.substring(2, 3)) +
					HexUtils.toHexDigit(attendingColor.substring(3, 4));
		// Color.parseColor throws IllegalArgumentException on text it can't parse, and a null
		// color fails at the length check above.
		view.setInt(ViewIds2.row_color, "setBackgroundColor", Color.parseColor(attendingColor));
		
		// Merged into the template intent set in WidgetProvider.onUpdate, so a click opens
		// ReminderRowActivity with these extras.
		Intent fillInIntent = new Intent();
		fillInIntent.putExtra(WidgetProvider.ACTION_REMINDER_MLINK, item.mLink);
		fillInIntent.putExtra(WidgetProvider.ACTION_REMINDER_SHORT_NOTE, item.shortNote);
		
		fillInIntent.putExtra(WidgetProvider.ACTION_REMINDER_SOURCE_TEXT, item.sourceText);
		fillInIntent.putExtra(WidgetProvider.ACTION_REMINDER_SOURCEID, item.sourceId);
		fillInIntent.putExtra(WidgetProvider.ACTION_REMINDER_SOURCE, item.source);
		fillInIntent.putExtra(WidgetProvider.ACTION_REMINDER_SOURCE_FEED_ID, item.sourceFeedId);

		view.setOnClickFillInIntent(ViewIds2.row_container, fillInIntent);

		return view;
	}
	
	@Override
	public final int getViewTypeCount()
	{
		//only one row layout is used
		return 1;
	}
	@Override
	public final long getItemId(int position)
	{
		//the position serves as the id
		return position;
	}
	
	@Override
	public final boolean hasStableIds()
	{
		// Ids are positions, so an item keeps its id only while its position stays the same.
		return false;
	}

}
