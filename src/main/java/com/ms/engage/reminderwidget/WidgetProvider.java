/*
 * Drives the reminder home-screen widget. onUpdate starts a reminder fetch through
 * ReminderWidgetFetchJobIntentService, arms an hourly repeating fetch alarm, and binds each
 * widget's list to WidgetService. onReceive switches on the intent action: update and data-fetched
 * broadcasts restore the refresh controls and the last-updated stamp; refresh clicks check the
 * stored login flag, the network and PushService before fetching; not-logged-in and
 * invalid-session actions replace the list with a prompt. Custom actions reach the provider
 * through sendActionBroadcast or action PendingIntents aimed at this class. The static
 * fetchPendingIntent is shared so that onDisabled can cancel the alarm.
 */
package com.ms.engage.reminderwidget;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.RemoteViews;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.Calendar;

import unnamed.ErrorLogger;
import unnamed.FeatureFlags;

public class WidgetProvider extends AppWidgetProvider {

	/**
	 * Holds the context from the most recent onUpdate call on this instance.
	 */
	public Context appContext = null;
	/**
	 * Custom broadcast actions that onReceive switches on.
	 */
	public static final String ACTION_NOT_LOGGEDIN 				 = "com.ms.engage.NOT_LOGGEDIN";
	public static final String ACTION_REMINDER_LOGOUT 			 = "com.ms.engage.REMINDER_LOGOUT";
	public static final String ACTION_INVALID_SESSION 			 = "com.ms.engage.INVALID_SESSION";
	public static final String ACTION_DATA_FETCHED 				 = "com.ms.engage.DATA_FETCHED";
	
	/**
	 * Used as extra keys rather than actions: ReminderRemoteViewsFactory puts each row's fields
	 * under them in the fill-in intent that reaches ReminderRowActivity.
	 */
	public static final String ACTION_REMINDER_MLINK 			 = "com.ms.engage.REMINDER_MLINK";
	public static final String ACTION_REMINDER_SOURCEID 		 = "com.ms.engage.REMINDER_SOURCEID";
	public static final String ACTION_REMINDER_SOURCE_FEED_ID 	 = "com.ms.engage.REMINDER_SOURCE_FEED_ID";
	public static final String ACTION_REMINDER_SOURCE 			 = "com.ms.engage.REMINDER_SOURCE";
	public static final String ACTION_REMINDER_SOURCE_TEXT 		 = "com.ms.engage.REMINDER_SOURCE_TEXT";
	public static final String ACTION_REMINDER_SHORT_NOTE 		 = "com.ms.engage.REMINDER_SHORT_NOTE";
	/**
	 * Action of the refresh button's broadcast, also sent by onReceive when a signed-in update
	 * finds PushService running.
	 */
	public static final String ACTION_REMINDER_REFRESH 			 = "com.ms.engage.REMINDER_REFRESH";
	/**
	 * Cache for getLaunchPendingIntent; as an instance field it lives only as long as this
	 * provider object.
	 */
	private PendingIntent launchPendingIntent                    = null;

	/**
	 * Sent when a refresh is requested while PushService is not running; onReceive then refreshes
	 * the widgets and starts the app's launch activity.
	 */
	public static final String ACTION_PUSH_SERVICE_ERROR_OPEN_APP= "com.ms.engage.PUSH_SERVICE_ERROR_OPEN_APP";
	
	/**
	 * Static so that onUpdate creates the alarm PendingIntent only once and onDisabled can cancel
	 * that same object; it starts out null again in a new process.
	 */
	public static PendingIntent fetchPendingIntent = null;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    	appContext = context;

		// Perform this loop procedure for each App Widget that belongs to this provider
		for (int appWidgetId : appWidgetIds) {

			// While a fetch is already running, the fetch and the alarm setup are skipped, so
			// repeated updates do not queue duplicate work; the layout below is still rebuilt for
			// every widget.
			if(!ReminderWidgetFetchJobIntentService.workInProgress) {
				//Start intent service to fetch reminder data
				Intent fetchIntent = new Intent(context, ReminderWidgetFetchJobIntentService.class);
				fetchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				ReminderWidgetFetchJobIntentService.startWork(context, fetchIntent);

				AlarmManager alarmManager  = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				// set time of day check for data fetch every hr
				Calendar calendar = Calendar.getInstance();
				// Zeroing minutes, seconds and milliseconds moves the first trigger back to the
				// start of the hour; an update at 14:37 gives 14:00, which is already past, so
				// AlarmManager fires once right away and then every hour.
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);

				Intent alarmFetchIntent = new Intent(context, ReminderWidgetFetchJobIntentService.class);
				// This extra marks the alarm-driven fetch, which carries no widget id, unlike the
				// fetch started just above.
				alarmFetchIntent.putExtra("com.ms.engage.FETCH_CALENDAR_REMINDER_DATA", "1");

				if(WidgetProvider.fetchPendingIntent == null) {
					// FLAG_CANCEL_CURRENT replaces any matching PendingIntent that already exists,
					// so only this new object can trigger or cancel the alarm.
					WidgetProvider.fetchPendingIntent = PendingIntent.getService(context, 0, alarmFetchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				}

				//call every hr 3600000L, starting at the top of the current hour
				alarmManager.setRepeating(AlarmManager.RTC, calendar.getTime().getTime(), 3600000L, fetchPendingIntent);
			}

			// Get the layout for the App Widget and attach an on-click listener
			// to the button
			RemoteViews views = new RemoteViews(context.getPackageName(), ResourceIds.reminder_widget);
			// The title is the title format string filled with the app name.
			views.setTextViewText(ViewIds2.widget_title, String.format(context.getString(StringIds.widget_title_format), context.getString(StringIds.app_name)));

			//on header click launch app processing
			PackageManager  pm  = context.getPackageManager();
			PendingIntent startAppIntent = PendingIntent.getActivity(context, 0,  pm.getLaunchIntentForPackage(context.getPackageName()), 0);
			// Tapping the title opens the app's launch activity.
			views.setOnClickPendingIntent(ViewIds2.widget_title, startAppIntent);

			//set refresh button
			views.setOnClickPendingIntent(ViewIds2.refresh_button, createActionPendingIntent(context, ACTION_REMINDER_REFRESH));

			// Bind the remote adapter
			Intent adapterIntent = new Intent(context, WidgetService.class);
			// WidgetService supplies the list rows by building a ReminderRemoteViewsFactory, which
			// copies scheduledReminders.
			views.setRemoteAdapter(ViewIds2.reminder_list, adapterIntent);
			
			// Row clicks open ReminderRowActivity; the empty view is shown when the collection has no items
			Intent attendingIntent = new Intent(context, ReminderRowActivity.class);
	   	
			// TaskStackBuilder adds any parent stack declared for ReminderRowActivity;
			// FLAG_UPDATE_CURRENT keeps a single template PendingIntent whose extras are
			// refreshed.
			PendingIntent viewPendingIntent = TaskStackBuilder.create(context)
		            .addNextIntentWithParentStack(attendingIntent)
		            .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			// Each row's fill-in intent is merged into this template, so ReminderRowActivity
			// receives that row's reminder extras.
			views.setPendingIntentTemplate(ViewIds2.reminder_list, viewPendingIntent);
		    views.setEmptyView(ViewIds2.reminder_list, ViewIds2.empty_view);
			
			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(appWidgetId, views);

		}

	}

	/**
	 * Builds a broadcast back to this provider that carries the given action. Request code 0 is
	 * shared, but intents that differ in action stay distinct PendingIntents, because the action
	 * is part of intent matching.
	 */
	private static PendingIntent createActionPendingIntent(Context context, String action) {
		Intent intent = new Intent(context, WidgetProvider.class);
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Runs when the first widget instance is placed, and asks the fetch service to switch the
	 * reminder-notification flag on.
	 */
	@Override
	public void onEnabled(Context context) {
		Intent intent = new Intent(context, ReminderWidgetFetchJobIntentService.class);
		intent.putExtra("SET_REMINDER_NOTIFICATION_FLAG_TRUE", "TRUE");
		ReminderWidgetFetchJobIntentService.startWork(context, intent);
	}

	/**
	 * Runs when the last instance is removed. Only when FeatureFlags.remindersEnabled is false
	 * does it cancel the hourly alarm, clear the app's notifications and ask the fetch service to
	 * switch the notification flag off; otherwise nothing is stopped here.
	 */
	@Override
	public void onDisabled(Context context) {
		if(!FeatureFlags.remindersEnabled) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// fetchPendingIntent is null when onUpdate never armed the alarm in this process, and
			// then there is nothing to cancel.
			if (alarmManager != null && WidgetProvider.fetchPendingIntent != null)
				alarmManager.cancel(WidgetProvider.fetchPendingIntent);

			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancelAll();

			Intent notificationIntent = new Intent(context, ReminderWidgetFetchJobIntentService.class);
			notificationIntent.putExtra("SET_REMINDER_NOTIFICATION_FLAG_FALSE", "FALSE");
			ReminderWidgetFetchJobIntentService.startWork(context, notificationIntent);
		}
	}

  

  /**
   * Handles the update-type actions first, then at most one of refresh, not-logged-in or
   * invalid-session. The logout check runs separately after that chain, and super.onReceive runs
   * last so that the standard AppWidgetProvider callbacks such as onUpdate still fire.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
	  
	  String action = intent.getAction();
	  
	  // Plug into data updates here.
	  if (action.equals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE) || 
          action.equals(ACTION_DATA_FETCHED) || action.equals(ACTION_PUSH_SERVICE_ERROR_OPEN_APP)) {
		  
		  AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		  RemoteViews views = new RemoteViews(context.getPackageName(), ResourceIds.reminder_widget);
		  // Any of these broadcasts ends a refresh in progress: the button comes back and the
		  // progress indicator is hidden.
		  views.setViewVisibility(ViewIds2.refresh_button, View.VISIBLE);
		  views.setViewVisibility(ViewIds2.refresh_progress, View.GONE);
		  
		  // show the time of this update
		  try {
			  views.setViewVisibility(ViewIds2.last_updated, View.VISIBLE);
			  // The stamp shows when this broadcast was handled, formatted with the app's time
			  // pattern; if formatting fails, the error is logged and the rest of the update
			  // continues.
			  views.setTextViewText(ViewIds2.last_updated, String.format(context.getString(StringIds.last_updated_format), DateTimeUtils.formatWithAppTimePattern(System.currentTimeMillis())));
		  } catch(Exception e) {
			  ErrorLogger.logError(e);
		  }
		  
		  // set widget text value for empty list
		  if(ReminderWidgetFetchJobIntentService.scheduledReminders != null && ReminderWidgetFetchJobIntentService.scheduledReminders.size() == 0) {
			  
			  views.setTextViewText(ViewIds2.empty_view, context.getString(StringIds.no_reminders));
			  
			  views.setEmptyView(ViewIds2.reminder_list, ViewIds2.empty_view);
			  views.setViewVisibility(ViewIds2.empty_view, View.VISIBLE);
			  views.setViewVisibility(ViewIds2.reminder_list, View.GONE);

			//on empty view click launch app processing
			  launchPendingIntent = getLaunchPendingIntent(context);
			views.setOnClickPendingIntent(ViewIds2.empty_view, launchPendingIntent);
			  
			// Targets the id from the intent extra, or 0 when there is none; the all-instances
			// update below applies the same views to every widget in any case.
			appWidgetManager.updateAppWidget(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0),  views);

		  } else {
			  views.setViewVisibility(ViewIds2.empty_view, View.GONE);
			  views.setViewVisibility(ViewIds2.reminder_list, View.VISIBLE);
		  }
		  ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
		  int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
		  // Notifying the collection makes each factory run onDataSetChanged, which copies
		  // scheduledReminders again before the rows are redrawn.
		  appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, ViewIds2.reminder_list);
		  appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), views);
		  
		  // The push-service-error action opens the app only after every widget has been updated.
		  if (action.equals(ACTION_PUSH_SERVICE_ERROR_OPEN_APP)) {
			  PackageManager  pm  = context.getPackageManager();
			  Intent mainIntent   = pm.getLaunchIntentForPackage(context.getPackageName());
			  context.startActivity(mainIntent);
		  } else if(action.equals(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			  SharedPreferences appsharedpref = context.getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
			  // A missing key counts as signed out, so the login prompt is the default until the
			  // flag is stored as false.
			  boolean signedOut = appsharedpref.getBoolean("last_logged_in", true);
			  
			  // if the flag is set, we warn to login
			  if(signedOut) {
				  sendActionBroadcast(WidgetProvider.ACTION_NOT_LOGGEDIN, context);
			  } else {
					if (PushService.running && PushService.running) {
						// Signed in with PushService running, so a refresh broadcast to this
						// provider starts a fetch.
						sendActionBroadcast(WidgetProvider.ACTION_REMINDER_REFRESH, context);
					}
			  }
		  }
      
      // if refresh button is clicked, then refresh data based upon the login flag,
	  // the network state and whether push service is running
	  } else if (action.equals(ACTION_REMINDER_REFRESH)) {
 
			SharedPreferences appsharedpref = context.getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
			
			boolean signedOut = appsharedpref.getBoolean("last_logged_in", true);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			RemoteViews views = new RemoteViews(context.getPackageName(), ResourceIds.reminder_widget);
			
			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
			
			// Falls back to 0 when the broadcast has no widget id; the updates to all instances
			// below cover every widget either way.
			int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			
			// flag set: show the login prompt instead of the list
			if(signedOut) {
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
				// The collection is notified before the prompt replaces the list, so the factories
				// reload as well.
				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, ViewIds2.reminder_list);
				views.setTextViewText(ViewIds2.empty_view, String.format(context.getString(StringIds.login_prompt), context.getString(StringIds.app_name)));

				//on empty view click launch app processing
				launchPendingIntent = getLaunchPendingIntent(context);
				views.setOnClickPendingIntent(ViewIds2.empty_view, launchPendingIntent);

				views.setEmptyView(ViewIds2.reminder_list, ViewIds2.empty_view);
				views.setViewVisibility(ViewIds2.empty_view, View.VISIBLE);
				views.setViewVisibility(ViewIds2.reminder_list, View.GONE);
				// The stamp is cleared and hidden, because the prompt replaces any data shown
				// before.
				views.setTextViewText(ViewIds2.last_updated, "");
				views.setViewVisibility(ViewIds2.last_updated, View.GONE);
				
				appWidgetManager.updateAppWidget(widgetId, views);
				appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), views);
				
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			       
			    // cancel all notifications
			    mNotificationManager.cancelAll();
				
			} else {

				// Without a network connection no fetch starts; the else branch only resets the
				// refresh button and the progress indicator.
				if (Utility.isNetworkConnected2(context)) {
					//start data fetch
					if (PushService.running) {

						// The button is swapped for the progress indicator while the fetch runs; a
						// later data-fetched or update broadcast swaps them back.
						views.setViewVisibility(ViewIds2.refresh_button, View.GONE);
						views.setViewVisibility(ViewIds2.refresh_progress, View.VISIBLE);

						//start intent service to fetch reminder widget data and update widget
						Intent fetchIntent = new Intent(context, ReminderWidgetFetchJobIntentService.class);
						fetchIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						ReminderWidgetFetchJobIntentService.startWork(context, fetchIntent);

						//while reminders complete their fetch, show the progress on the widget
						appWidgetManager.updateAppWidget(widgetId, views);
						appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), views);

					} else {
						// Without PushService no fetch is started; the error action updates the
						// widgets and opens the app instead.
						sendActionBroadcast(ACTION_PUSH_SERVICE_ERROR_OPEN_APP, context);
					}
				} else {
					views.setViewVisibility(ViewIds2.refresh_button, View.VISIBLE);
					views.setViewVisibility(ViewIds2.refresh_progress, View.GONE);
					appWidgetManager.updateAppWidget(widgetId, views);
					appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), views);
				}
			}
	  // if logged in status is not present, then we warn user to login
	  } else if (action.equals(ACTION_NOT_LOGGEDIN)) {
		  
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		
		RemoteViews views = new RemoteViews(context.getPackageName(), ResourceIds.reminder_widget);
		// Resets the refresh controls and hides the last-updated stamp, because no current data is
		// shown.
		views.setViewVisibility(ViewIds2.refresh_button, View.VISIBLE);
		views.setViewVisibility(ViewIds2.refresh_progress, View.GONE);
		views.setViewVisibility(ViewIds2.last_updated, View.GONE);

			//on header click launch app processing
			launchPendingIntent = getLaunchPendingIntent(context);
			// The title and the prompt text both open the app's launch activity.
			views.setOnClickPendingIntent(ViewIds2.widget_title, launchPendingIntent);
			views.setOnClickPendingIntent(ViewIds2.empty_view, launchPendingIntent);

			ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
		  	int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
		  	appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, ViewIds2.reminder_list);

			views.setTextViewText(ViewIds2.empty_view, String.format(context.getString(StringIds.login_prompt), context.getString(StringIds.app_name)));
		
			views.setEmptyView(ViewIds2.reminder_list, ViewIds2.empty_view);
			views.setViewVisibility(ViewIds2.empty_view, View.VISIBLE);
			views.setViewVisibility(ViewIds2.reminder_list, View.GONE);
			views.setTextViewText(ViewIds2.last_updated, "");
			views.setViewVisibility(ViewIds2.last_updated, View.GONE);			
			
			appWidgetManager.updateAppWidget(widgetId, views);
			appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), views);
			
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	       
		    // cancel all notifications
		    mNotificationManager.cancelAll();
		  
	  } else if (action.equals(ACTION_INVALID_SESSION)) {
		  AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		  int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			
		  RemoteViews views = new RemoteViews(context.getPackageName(), ResourceIds.reminder_widget);
		  views.setViewVisibility(ViewIds2.refresh_button, View.VISIBLE);
		  // The views are laid out as in the login prompt, but this branch leaves notifications in
		  // place.
		  views.setViewVisibility(ViewIds2.last_updated, View.GONE);
		  views.setViewVisibility(ViewIds2.refresh_progress, View.GONE);

		  //on header click launch app processing
		  launchPendingIntent = getLaunchPendingIntent(context);
		  views.setOnClickPendingIntent(ViewIds2.widget_title, launchPendingIntent);
		  views.setOnClickPendingIntent(ViewIds2.empty_view, launchPendingIntent);

		  ComponentName thisAppWidget = new ComponentName(context.getPackageName(), WidgetProvider.class.getName());
		  int appWidgetIds[] = appWidgetManager.getAppWidgetIds(thisAppWidget);
		  appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, ViewIds2.reminder_list);

		  // Shows the invalid-session message in the empty view in place of the list.
		  views.setTextViewText(ViewIds2.empty_view, context.getString(StringIds.invalid_session));

		  views.setEmptyView(ViewIds2.reminder_list, ViewIds2.empty_view);
		  views.setViewVisibility(ViewIds2.empty_view, View.VISIBLE);
		  views.setViewVisibility(ViewIds2.reminder_list, View.GONE);
		  views.setViewVisibility(ViewIds2.last_updated, View.GONE);
				
		  appWidgetManager.updateAppWidget(widgetId, views);
		  appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisAppWidget), views);
	  } 
	    
		// LOGOUT
		if(action.equals(ACTION_REMINDER_LOGOUT)) {
			// Logout is checked outside the chain above; it only cancels the scheduled reminder
			// alarms and leaves the widget views unchanged.
			cancelReminderAlarms(context);
		}

	  // The base class turns system widget broadcasts into onUpdate, onEnabled, onDisabled and
	  // similar callbacks; custom actions pass through it with no effect.
	  super.onReceive(context, intent);
  
  }
  
	/**
	 * Sends an explicit broadcast to this provider with the given action and no extras, so the
	 * handlers read widget id 0 and then update all instances.
	 */
	public static void sendActionBroadcast(String actionID, Context context) {
	    
	    Intent broadcastIntent = new Intent(actionID);
	    ComponentName cn = new ComponentName(context, WidgetProvider.class);
	    broadcastIntent.setComponent(cn);
	    context.sendBroadcast(broadcastIntent);

	}
	
	/**
	 * True when at least one widget from this provider is on a home screen; an empty id array
	 * means there are none.
	 */
	public static boolean hasWidgetInstances(Context context) {
	    
	    AppWidgetManager manager = AppWidgetManager.getInstance(context);
	    ComponentName cn = new ComponentName(context, WidgetProvider.class);
	    int[] appWidgetIds = manager.getAppWidgetIds(cn);
	    return appWidgetIds.length > 0;
	}
	
	/**
	 * For each scheduled reminder, rebuilds a NotificationPublisher PendingIntent with the
	 * reminder's id as the request code, because AlarmManager cancels only an alarm whose intent
	 * matches and whose request code is the same. The shared list is then emptied.
	 */
	private static void cancelReminderAlarms(Context context) {
		// check if we have existing scheduled alarms
		if(ReminderWidgetFetchJobIntentService.scheduledReminders != null) {
			int size = ReminderWidgetFetchJobIntentService.scheduledReminders.size();
			for(int nLoop = 0; nLoop < size; nLoop++) {

				// The id must be numeric text; Integer.valueOf throws NumberFormatException
				// otherwise, which ends the loop before the list is cleared.
				int lId = Integer.valueOf(ReminderWidgetFetchJobIntentService.scheduledReminders.get(nLoop).id);

				if(context != null) {
					Intent notificationintent = new Intent(context, NotificationPublisher.class);

					PendingIntent alarmIntent = PendingIntent.getBroadcast(context, lId, notificationintent,PendingIntent.FLAG_ONE_SHOT);

					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(alarmIntent);

				}

			}

			// Because the factory copies this list, the widget's rows are also empty after the
			// next data refresh.
			ReminderWidgetFetchJobIntentService.scheduledReminders.clear();

		}
	}

	//OpenApp on Click
	private PendingIntent getLaunchPendingIntent(Context context){
		// Builds the launch PendingIntent only once per provider instance; with request code 0 and
		// no flags, any existing matching PendingIntent is returned unchanged.
		if(launchPendingIntent == null) {
			PackageManager pm = context.getPackageManager();
			launchPendingIntent = PendingIntent.getActivity(context, 0, pm.getLaunchIntentForPackage(context.getPackageName()), 0);
		}
		return launchPendingIntent;
	}
}
