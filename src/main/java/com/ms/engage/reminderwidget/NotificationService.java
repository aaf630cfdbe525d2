/*
 * Turns reminder notification actions into work: opening a reminder screen, dismissing a reminder,
 * or dismissing it and setting a new alarm 15 minutes or 24 hours ahead. onStartCommand picks the
 * branch from the intent action and reads the reminder fields from string extras. The rescheduling
 * paths first cancel the posted notification via cancelReminder, then build a replacement
 * Notification and hand it, with every field, to scheduleAlarm. scheduleAlarm sets a one-shot
 * AlarmManager broadcast to NotificationPublisher keyed by the reminder id. The user preference
 * "reminder_notify_on_mobile" gates rescheduling; when it is off, all of the app's notifications
 * are cleared instead.
 */
package com.ms.engage.reminderwidget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.Calendar;

/**
 * Started, not bound, service; it keeps no fields, so each command works only from its incoming
 * intent and shared preferences.
 */
public class NotificationService extends Service {

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * Binding is not supported; returning null rejects any bind request.
	 */
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	/**
	 * A null intent or action, or an unknown action, does nothing; START_STICKY asks the system to
	 * recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {

		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals(PrefKeys.ACTION_OPEN_REMINDER)) {
				// The open path reads the link under "rem_mlink", while the snooze and next-day
				// paths read it under "rem_link".
				final String mlink = intent.getStringExtra("rem_mlink");
				final String shortNote = intent.getStringExtra("rem_shortnote");
				final String sourceText = intent.getStringExtra("rem_sourcetext");
				final String sourceId = intent.getStringExtra("rem_sourceid");
				final String actualSource = intent.getStringExtra("rem_actualsource");
				final String sourceFeedId = intent.getStringExtra("rem_source_feed_id");

				// Extras are copied across under the "com.ms.engage.REMINDER_*" keys that
				// ReminderRowActivity reads.
				final Intent bubbleIntent = new Intent(Intent.ACTION_MAIN);
				bubbleIntent.setClass(NotificationService.this, ReminderRowActivity.class);
				bubbleIntent.putExtra("com.ms.engage.REMINDER_MLINK", mlink);
				bubbleIntent.putExtra("com.ms.engage.REMINDER_SHORT_NOTE", shortNote);
				bubbleIntent.putExtra("com.ms.engage.REMINDER_SOURCE_TEXT", sourceText);
				bubbleIntent.putExtra("com.ms.engage.REMINDER_SOURCE", actualSource);
				bubbleIntent.putExtra("com.ms.engage.REMINDER_SOURCEID", sourceId);
				bubbleIntent.putExtra("com.ms.engage.REMINDER_SOURCE_FEED_ID", sourceFeedId);
				// NEW_TASK is required because the activity is started from a service context, not
				// from an activity.
				bubbleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(bubbleIntent);
				// ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade so the opened
				// screen is visible.
				sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

			} else if (intent.getAction().equals(PrefKeys.ACTION_CANCEL_REMINDER)) {
				cancelReminder(intent);

			} else if (intent.getAction().equals(PrefKeys.ACTION_SNOOZE_REMINDER)) {
				// Defaults to true, so a user who never set the preference still gets snoozed
				// reminders.
				final boolean isNotificationEnable = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("reminder_notify_on_mobile", true);

				if (isNotificationEnable) {
					final String notificationId = intent.getStringExtra("rem_id");
					final String startDate = intent.getStringExtra("rem_startdate");
					final String startTime = intent.getStringExtra("rem_starttime");
					final String mlink = intent.getStringExtra("rem_link");
					final String shortNote = intent.getStringExtra("rem_shortnote");
					final String sourceText = intent.getStringExtra("rem_sourcetext");
					final String color = intent.getStringExtra("rem_color");
					final String actualSource = intent.getStringExtra("rem_actualsource");
					final String sourceId = intent.getStringExtra("rem_sourceid");
					final String sourceFeedId = intent.getStringExtra("rem_source_feed_id");

					// cancelReminder also calls stopSelf, but that only requests a stop; the
					// scheduling below still runs in this call.
					cancelReminder(intent);

					final Calendar calendar = Calendar.getInstance();
					// Notification text falls back in order: sourceText if non-empty, else
					// shortNote if non-empty, else the link; e.g. sourceText "" and shortNote
					// "Call back" gives "Call back".
					final Notification notification = buildNotification(sourceText != null && !TextUtils.isEmpty(sourceText) ? sourceText : shortNote == null || TextUtils.isEmpty(shortNote) ? mlink : shortNote);
					// Integer.valueOf throws NumberFormatException when "rem_id" is missing or not
					// numeric; false selects the 15-minute delay.
					scheduleAlarm(notification, Integer.valueOf(notificationId), sourceText, shortNote, mlink, startDate, color, startTime, false, actualSource, sourceId, sourceFeedId);
				} else {
					final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					// With reminders turned off, every notification this app has posted is
					// removed, not only this reminder's.
					mNotifyMgr.cancelAll();
				}

			} else if (intent.getAction().equals(PrefKeys.ACTION_NEXT_DAY_REMINDER)) {
				final boolean isNotificationEnable = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("reminder_notify_on_mobile", true);

				if (isNotificationEnable) {
					final String notificationId = intent.getStringExtra("rem_id");
					final String startDate = intent.getStringExtra("rem_startdate");
					final String startTime = intent.getStringExtra("rem_starttime");
					final String mlink = intent.getStringExtra("rem_link");
					final String shortNote = intent.getStringExtra("rem_shortnote");
					final String sourceText = intent.getStringExtra("rem_sourcetext");
					final String color = intent.getStringExtra("rem_color");
					final String actualSource = intent.getStringExtra("rem_actualsource");
					final String sourceId = intent.getStringExtra("rem_sourceid");
					final String sourceFeedId = intent.getStringExtra("rem_source_feed_id");

					cancelReminder(intent);

					final Calendar calendar = Calendar.getInstance();
					final Notification notification = buildNotification(sourceText != null && !TextUtils.isEmpty(sourceText) ? sourceText : shortNote == null || TextUtils.isEmpty(shortNote) ? mlink : shortNote);
					// true selects the 24-hour delay in scheduleAlarm; otherwise identical to the
					// snooze branch.
					scheduleAlarm(notification, Integer.valueOf(notificationId), sourceText, shortNote, mlink, startDate, color, startTime, true, actualSource, sourceId, sourceFeedId);
				} else {
					final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					mNotifyMgr.cancelAll();
				}
			}
		}
		return Service.START_STICKY;
	}

	/**
	 * Same steps as the open-reminder branch of onStartCommand, reading the link from "rem_mlink".
	 */
	private void openReminderActivity(final Intent intent) {
		final String mLink = intent.getStringExtra("rem_mlink");
		final String mShortNote = intent.getStringExtra("rem_shortnote");
		final String mSourceText = intent.getStringExtra("rem_sourcetext");
		final String mSourceid = intent.getStringExtra("rem_sourceid");
		final String mSource = intent.getStringExtra("rem_actualsource");
		final String mSourcefeedId = intent.getStringExtra("rem_source_feed_id");

		final Intent bubbleIntent = new Intent(Intent.ACTION_MAIN);
		bubbleIntent.setClass(NotificationService.this, ReminderRowActivity.class);
		bubbleIntent.putExtra("com.ms.engage.REMINDER_MLINK", mLink);
		bubbleIntent.putExtra("com.ms.engage.REMINDER_SHORT_NOTE", mShortNote);
		bubbleIntent.putExtra("com.ms.engage.REMINDER_SOURCE_TEXT", mSourceText);
		bubbleIntent.putExtra("com.ms.engage.REMINDER_SOURCE", mSource);
		bubbleIntent.putExtra("com.ms.engage.REMINDER_SOURCEID", mSourceid);
		bubbleIntent.putExtra("com.ms.engage.REMINDER_SOURCE_FEED_ID", mSourcefeedId);
		bubbleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(bubbleIntent);
		sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

	}

	/**
	 * Same steps as the next-day branch of onStartCommand: cancel the current notification, then
	 * set an alarm 24 hours ahead.
	 */
	private void scheduleNextDayReminder(final Intent intent) {
		final boolean isNotificationEnable = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("reminder_notify_on_mobile", true);

		if (isNotificationEnable) {
			final String notificationId = intent.getStringExtra("rem_id");
			final String startDate = intent.getStringExtra("rem_startdate");
			final String startTime = intent.getStringExtra("rem_starttime");
			final String mlink = intent.getStringExtra("rem_link");
			final String shortNote = intent.getStringExtra("rem_shortnote");
			final String sourceText = intent.getStringExtra("rem_sourcetext");
			final String color = intent.getStringExtra("rem_color");
			final String actualSource = intent.getStringExtra("rem_actualsource");
			final String sourceId = intent.getStringExtra("rem_sourceid");
			final String sourceFeedId = intent.getStringExtra("rem_source_feed_id");

			cancelReminder(intent);

			final Calendar calendar = Calendar.getInstance();
			final Notification notification = buildNotification(sourceText != null && !TextUtils.isEmpty(sourceText) ? sourceText : shortNote == null || TextUtils.isEmpty(shortNote) ? mlink : shortNote);
			scheduleAlarm(notification, Integer.valueOf(notificationId), sourceText, shortNote, mlink, startDate, color, startTime, true, actualSource, sourceId, sourceFeedId);
		} else {
			final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotifyMgr.cancelAll();
		}
	}

	/**
	 * Same steps as the snooze branch of onStartCommand: cancel the current notification, then set
	 * an alarm 15 minutes ahead.
	 */
	private void scheduleShortReminder(final Intent intent) {
		final boolean isNotificationEnable = getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("reminder_notify_on_mobile", true);

		if (isNotificationEnable) {
			final String notificationId = intent.getStringExtra("rem_id");
			final String startDate = intent.getStringExtra("rem_startdate");
			final String startTime = intent.getStringExtra("rem_starttime");
			final String mlink = intent.getStringExtra("rem_link");
			final String shortNote = intent.getStringExtra("rem_shortnote");
			final String sourceText = intent.getStringExtra("rem_sourcetext");
			final String color = intent.getStringExtra("rem_color");
			final String actualSource = intent.getStringExtra("rem_actualsource");
			final String sourceId = intent.getStringExtra("rem_sourceid");
			final String sourceFeedId = intent.getStringExtra("rem_source_feed_id");

			cancelReminder(intent);

			final Calendar calendar = Calendar.getInstance();
			final Notification notification = buildNotification(sourceText != null && !TextUtils.isEmpty(sourceText) ? sourceText : shortNote == null || TextUtils.isEmpty(shortNote) ? mlink : shortNote);
			scheduleAlarm(notification, Integer.valueOf(notificationId), sourceText, shortNote, mlink, startDate, color, startTime, false, actualSource, sourceId, sourceFeedId);
		} else {
			final NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotifyMgr.cancelAll();
		}
	}

	/**
	 * Needs a numeric "rem_id" extra; a missing or non-numeric value throws NumberFormatException
	 * before anything is cancelled.
	 */
	private void cancelReminder(final Intent intent) {
		final String notificationId = intent.getStringExtra("rem_id");

		final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// reminder notifications are posted under the negated reminder id
		notificationManager.cancel(-Integer.valueOf(notificationId));

		// Removes any foreground notification this service holds, then asks the system to stop the
		// service.
		stopForeground(true);
		stopSelf();
	}

	/**
	 * feedLink carries the reminder link; next_day chooses a 24-hour delay instead of 15 minutes.
	 */
	private void scheduleAlarm(final Notification notification, final int notificationId, final String sourceText, final String shortNote, final String feedLink, final String startDate, final String color, final String startTime,
							   final boolean next_day, final String actualSource, final String sourceId, final String sourceFeedId) {
		final Intent notificationIntent = new Intent(this, NotificationPublisher.class);
		notificationIntent.putExtra(NotificationPublisher.idExtraKey, notificationId);
		notificationIntent.putExtra(NotificationPublisher.sourceTextKey, sourceText);
		notificationIntent.putExtra(NotificationPublisher.shortNoteKey, shortNote);
		notificationIntent.putExtra(NotificationPublisher.feedLinkKey, feedLink);
		notificationIntent.putExtra(NotificationPublisher.startDateKey, startDate);
		notificationIntent.putExtra(NotificationPublisher.startTimeKey, startTime);
		notificationIntent.putExtra(NotificationPublisher.colorKey, color);
		notificationIntent.putExtra(NotificationPublisher.notificationKey, notification);
		notificationIntent.putExtra(NotificationPublisher.actualSourceKey, actualSource);
		notificationIntent.putExtra(NotificationPublisher.sourceIdKey, sourceId);
		notificationIntent.putExtra(NotificationPublisher.sourceFeedIdKey, sourceFeedId);

		// The reminder id doubles as the request code, so each reminder gets its own
		// PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same
		// id, and set() with an equal PendingIntent replaces the earlier alarm.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		final long futureTime = System.currentTimeMillis();
		long alertTime;
		if (next_day) {
			// 1000*60*60*24 = 86,400,000 ms, which fits in an int, so the int product does not
			// overflow before being added to the long.
			alertTime = futureTime + (1000 * 60 * 60 * 24); // 24 Hour
		} else {
			// 1000*60*15 = 900,000 ms; e.g. now = 1,000,000 gives an alert at 1,900,000.
			alertTime = futureTime + (1000 * 60 * 15); // 15 Minutes
		}

		final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP measures against wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, alertTime, pendingIntent);
	}

	/**
	 * Builds the notification placed into the alarm broadcast's extras, with a fixed title and the
	 * chosen reminder text as its body.
	 */
	private Notification buildNotification(final String content) {
		final Notification.Builder nb = new Notification.Builder(this);
		nb.setContentTitle("Scheduled Notification");
		nb.setContentText(content);
		nb.setSmallIcon(Utility.getThemeStyleRes());
		return nb.build();
	}
}
