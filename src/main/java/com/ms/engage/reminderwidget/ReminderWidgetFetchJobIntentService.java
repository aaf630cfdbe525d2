package com.ms.engage.reminderwidget;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.ms.engage.utils.AppConstants;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiRequest;
import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.HttpRequest2;
import unnamed.Reminder;
import unnamed.RequestManager;
import unnamed.RequestProcessor;
import unnamed.Response2;

/**
 * Fetches the user's reminders for the home-screen widget (request 473), keeps them in the
 * database and in scheduledReminders, sets an alarm for each reminder notification and tells the
 * widget that the data was fetched. The widget's enable and disable also switch reminder
 * notifications on and off here.
 */
public class ReminderWidgetFetchJobIntentService extends JobIntentService implements RequestProcessor {

    private static final int JOB_ID = 1473;

    /** Set while a fetch runs; the widget skips starting another meanwhile. */
    public static boolean workInProgress;
    /** The reminders the widget lists, soonest first; null until the first fetch. */
    public static ArrayList<ReminderItem> scheduledReminders;

    WeakReference<Context> contextRef;

    public static void startWork(Context context, Intent work) {
        enqueueWork(context, ReminderWidgetFetchJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        contextRef = new WeakReference<Context>(getApplicationContext());
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFERENCES_NAME, 0);
        if (intent.hasExtra("SET_REMINDER_NOTIFICATION_FLAG_TRUE")) {
            prefs.edit().putBoolean("reminder_notify_on_mobile", true).apply();
            return;
        }
        if (intent.hasExtra("SET_REMINDER_NOTIFICATION_FLAG_FALSE")) {
            prefs.edit().putBoolean("reminder_notify_on_mobile", false).apply();
            return;
        }
        // Without a signed-in user there is nothing to fetch: the widget asks for a login.
        if (prefs.getBoolean("last_logged_in", true)) {
            WidgetProvider.sendActionBroadcast(WidgetProvider.ACTION_NOT_LOGGEDIN, contextRef.get());
            return;
        }
        if (!Utility.isNetworkAvailable(contextRef.get())) {
            WidgetProvider.sendActionBroadcast(WidgetProvider.ACTION_DATA_FETCHED, contextRef.get());
            return;
        }
        workInProgress = true;
        String url = AppConstants.apiBaseUrl + "v2/reminders/get_widget_reminders.json";
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 473, null, ChatDataManager.engageComm, this,
                intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0), 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    @Override
    public Response2 handleServerResponse(HttpRequest2 request) {
        if (request.response == null) {
            request.response = new Response2();
        }
        Response2 response = request.response;
        if (request.requestType != 473) {
            return response;
        }
        workInProgress = false;
        if (!response.failed) {
            onRemindersFetched(parseReminders(response));
        } else if (!TextUtils.isEmpty(response.errorMessage)) {
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(this, response.errorMessage));
        }
        WidgetProvider.sendActionBroadcast(WidgetProvider.ACTION_DATA_FETCHED, contextRef.get());
        return response;
    }

    /**
     * The reminders of the response: data.reminders, each with id, color, source, actual_source,
     * link, source_text, short_note, source_id, source_feed_id, icon, start_date (yyyy-MM-ddTHH:mm),
     * end_time and day_of_month.
     */
    @SuppressWarnings("unchecked")
    private static ArrayList<Reminder> parseReminders(Response2 response) {
        ArrayList<Reminder> list = new ArrayList<>();
        if (response.headers == null || !(response.headers.get("data") instanceof HashMap)) {
            return list;
        }
        Object reminders = ((HashMap<String, Object>) response.headers.get("data")).get("reminders");
        if (!(reminders instanceof List)) {
            return list;
        }
        for (Object entry : (List<Object>) reminders) {
            HashMap<String, Object> map = (HashMap<String, Object>) entry;
            list.add(new Reminder(text(map, "id"), text(map, "color"), text(map, "source"), text(map, "link"),
                    text(map, "source_text"), text(map, "short_note"), text(map, "source_id"), text(map, "icon"),
                    text(map, "start_date"), text(map, "end_time"), text(map, "day_of_month"), text(map, "source_feed_id"),
                    text(map, "actual_source")));
        }
        return list;
    }

    private static String text(HashMap<String, Object> map, String key) {
        return map.get(key) == null ? "" : String.valueOf(map.get(key));
    }

    @SuppressWarnings("unchecked")
    private void onRemindersFetched(ArrayList<Reminder> reminders) {
        Collections.sort(reminders, new ReminderDateComparator(this));
        ChatDataManager.fetchedReminders.clear();
        ChatDataManager.fetchedReminders.addAll(reminders);
        new ReminderDbWriteThread(this).start();

        Context context = contextRef.get();
        boolean notify = context.getSharedPreferences(PrefKeys.PREFERENCES_NAME, 0).getBoolean("reminder_notify_on_mobile", true);
        ArrayList<ReminderItem> items = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        SimpleDateFormat timeFormat = new SimpleDateFormat("MMM d, h:mm a");
        for (Reminder reminder : reminders) {
            ReminderItem item = new ReminderItem();
            item.id = reminder.id;
            item.shortNote = reminder.shortNote;
            item.sourceText = reminder.sourceText;
            item.mLink = reminder.reminderLink;
            item.color = TextUtils.isEmpty(reminder.reminderColor) ? "#FFFFFF" : reminder.reminderColor;
            item.sourceId = reminder.sourceId;
            item.source = reminder.reminderActualSource;
            item.sourceFeedId = reminder.sourceFeedId;
            Date start = null;
            try {
                start = dateFormat.parse(reminder.startDate.trim());
                item.time = timeFormat.format(start);
            } catch (Exception e) {
                ErrorLogger.logError(e);
                item.time = reminder.startDate;
            }
            items.add(item);
            // Reminders still to come get an alarm that posts their notification, under their id.
            if (notify && start != null && start.getTime() > System.currentTimeMillis()) {
                scheduleNotification(context, reminder, start.getTime());
            }
        }
        scheduledReminders = items;
    }

    private static void scheduleNotification(Context context, Reminder reminder, long time) {
        int id;
        try {
            id = Integer.valueOf(reminder.id);
        } catch (NumberFormatException e) {
            return;
        }
        String content = !TextUtils.isEmpty(reminder.sourceText) ? reminder.sourceText
                : !TextUtils.isEmpty(reminder.shortNote) ? reminder.shortNote : reminder.reminderLink;
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle("Scheduled Notification");
        builder.setContentText(content);
        builder.setSmallIcon(Utility.getThemeStyleRes());

        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.idExtraKey, id);
        notificationIntent.putExtra(NotificationPublisher.sourceTextKey, reminder.sourceText);
        notificationIntent.putExtra(NotificationPublisher.shortNoteKey, reminder.shortNote);
        notificationIntent.putExtra(NotificationPublisher.feedLinkKey, reminder.reminderLink);
        notificationIntent.putExtra(NotificationPublisher.startDateKey, reminder.startDate);
        notificationIntent.putExtra(NotificationPublisher.startTimeKey, reminder.startTime);
        notificationIntent.putExtra(NotificationPublisher.colorKey, reminder.reminderColor);
        notificationIntent.putExtra(NotificationPublisher.notificationKey, builder.build());
        notificationIntent.putExtra(NotificationPublisher.actualSourceKey, reminder.reminderActualSource);
        notificationIntent.putExtra(NotificationPublisher.sourceIdKey, reminder.sourceId);
        notificationIntent.putExtra(NotificationPublisher.sourceFeedIdKey, reminder.sourceFeedId);
        // FLAG_ONE_SHOT matches the PendingIntent that WidgetProvider cancels by the same id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }
}
