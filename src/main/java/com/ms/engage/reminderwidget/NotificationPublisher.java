/*
 * Turns a reminder broadcast into a custom-layout notification, unless the stored preference turns
 * mobile reminders off. onReceive checks the preference and passes the intent to showReminder.
 * showReminder reads the reminder fields from the intent extras and builds a collapsed RemoteViews
 * layout. On Jelly Bean and later it also builds an expanded layout whose dismiss, edit and save
 * buttons each send a PendingIntent to NotificationService. After posting, the static
 * lastNotifiedTime limits widget refresh broadcasts to roughly one per minute.
 */
package com.ms.engage.reminderwidget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ms.engage.communication.PushService;
import com.ms.engage.ViewIds2;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;
import com.ms.engage.utils.PrefKeys;

import unnamed.ErrorLogger;

public class NotificationPublisher extends BroadcastReceiver
{
    /**
     * Extra names read by showReminder; whoever schedules this broadcast must put the reminder
     * values under these same keys.
     */
    public static String idExtraKey = "notification-id";
    public static String notificationKey = "notification";
    public static String sourceTextKey = "notification-source-text";
    public static String shortNoteKey = "notification-short-note";
    public static String feedLinkKey = "notification-feed-link";
    public static String startDateKey = "notification-start-date";
    public static String colorKey = "notification-color";
    public static String startTimeKey = "notification_starttime";
    public static String actualSourceKey = "notification_actual_source";
    public static String sourceIdKey = "notification_source_id";
    public static String sourceFeedIdKey = "notification_source_feed_id";

    /**
     * Time in milliseconds when the current widget-refresh window started; 0 means no reminder has
     * been shown since this process started, because the field is static and not persisted.
     */
    public static long lastNotifiedTime;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
            if (intent != null) {
                // The preference defaults to true, so reminders are shown unless the user has
                // stored false.
                SharedPreferences categorySharedPreferences = context.getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
                boolean notifyMobileReminder = categorySharedPreferences.getBoolean("reminder_notify_on_mobile", true);
                if (notifyMobileReminder) showReminder(context, intent);
            }
        }catch (Exception e){
            // Any failure is logged instead of thrown, so a malformed intent cannot crash the
            // receiver.
            ErrorLogger.log(e);
        }
   }


    /**
     * Builds and posts one reminder notification, then may ask the widget to refresh; all failures
     * are logged and the method returns normally.
     */
    private static void showReminder(Context context, Intent intent) {
        try {
            NotificationCompat.Builder mBuilder = null;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // A missing id gives 0; the id is posted as -id and passed on to the service as a
            // decimal string.
            int id = intent.getIntExtra(idExtraKey, 0);
            String sourceText = intent.getStringExtra(sourceTextKey);
            String shortNote = intent.getStringExtra(shortNoteKey);
            String originalUrl = intent.getStringExtra(feedLinkKey);
            String remindDate = intent.getStringExtra(startDateKey);
            String remindColor = intent.getStringExtra(colorKey);
            String remindStartTime =    intent.getStringExtra(startTimeKey);
            String actualSource =    intent.getStringExtra(actualSourceKey);
            String remSourceId =    intent.getStringExtra(sourceIdKey);
            String remSourceFeedId =    intent.getStringExtra(sourceFeedIdKey);


            // On versions that need a channel, it must exist before the builder is bound to
            // channel id 0, or the notification may not be shown.
            if (Utility.needsNotificationChannel(context)){
                Utility.createNotificationChannel(context, mNotificationManager); // Create new Notification channel if not exist
            }
            mBuilder = new NotificationCompat.Builder(context, Utility.getNotificationChannelId(0));
            Intent i = new Intent(context, NotificationService.class);
            i.setAction(PrefKeys.ACTION_OPEN_REMINDER);
            i.putExtra("rem_id", Integer.toString(id));
            i.putExtra("rem_mlink", originalUrl);
            i.putExtra("rem_actualsource", actualSource);
            i.putExtra("rem_sourcetext", sourceText);
            i.putExtra("rem_shortnote", shortNote);
            i.putExtra("rem_sourceid",remSourceId);
            i.putExtra("rem_source_feed_id",remSourceFeedId);
            // The request code comes from the current time, so each reminder gets its own
            // PendingIntent rather than FLAG_UPDATE_CURRENT overwriting an earlier reminder's
            // extras; negating it keeps it apart from the positive codes used by the buttons.
            PendingIntent pi = PendingIntent.getService(context,
                    -(int) System.currentTimeMillis(), i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pi);
            mBuilder.setTicker(context.getResources().getString(
                    StringIds.notification));
            mBuilder.setSmallIcon(Utility.getNotificationIcon());
            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH); // 0-> Default, 1-> Heads up
            Notification notification = mBuilder.build();


            // Collapsed layout: with source text, show it plus the short note, hiding the note
            // line if empty; with only a short note, move it into the source line and hide the
            // note line; with neither, leave the layout's own text.
            RemoteViews serverContent = new RemoteViews(context.getPackageName(), ResourceIds.reminder_notification);
            serverContent.setTextViewText(ViewIds2.reminder_title, String.format(context.getString(StringIds.reminder_title_format),context.getString(StringIds.reminder_title_text)));
            if (sourceText != null && !TextUtils.isEmpty(sourceText)) {
                serverContent.setCharSequence(ViewIds2.reminder_source_text, "setText", sourceText);
                if (shortNote != null && !TextUtils.isEmpty(shortNote)) {
                    serverContent.setCharSequence(ViewIds2.reminder_short_note, "setText", shortNote);
                } else serverContent.setViewVisibility(ViewIds2.reminder_short_note, View.GONE);
            } else if (shortNote != null && !TextUtils.isEmpty(shortNote)) {
                serverContent.setCharSequence(ViewIds2.reminder_source_text, "setText", shortNote);
                serverContent.setViewVisibility(ViewIds2.reminder_short_note, View.GONE);
            }
            // Assigned after build(), so this custom layout replaces whatever view the builder
            // produced.
            notification.contentView = serverContent;

            // bigContentView exists only from API 16, so older devices get the collapsed layout
            // and no buttons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                RemoteViews bigPicture = new RemoteViews(context.getPackageName(), ResourceIds.reminder_notification);
                bigPicture.setTextViewText(ViewIds2.reminder_title, String.format(context.getString(StringIds.reminder_title_format),context.getString(StringIds.reminder_title_text)));
                if (sourceText != null && !TextUtils.isEmpty(sourceText)) {
                    bigPicture.setTextViewText(ViewIds2.reminder_source_text, sourceText);
                    if (shortNote != null && !TextUtils.isEmpty(shortNote)) {
                        bigPicture.setTextViewText(ViewIds2.reminder_short_note, shortNote);
                    } else bigPicture.setViewVisibility(ViewIds2.reminder_short_note, View.GONE);
                } else if (shortNote != null && !TextUtils.isEmpty(shortNote)) {
                    bigPicture.setTextViewText(ViewIds2.reminder_source_text, shortNote);
                    bigPicture.setViewVisibility(ViewIds2.reminder_short_note, View.GONE);
                }
                // Dismiss needs only the reminder id, while edit and save below carry every field
                // so the service can rebuild the reminder without another lookup.
                Intent intent1 = new Intent(context, NotificationService.class);
                intent1.setAction(PrefKeys.ACTION_DISMISS_REMINDER);
                intent1.putExtra("rem_id", Integer.toString(id));
                // All three buttons share a time-based request code, but their differing actions
                // still keep them as separate PendingIntents.
                PendingIntent dismissPi = PendingIntent.getService(context,
                        (int) System.currentTimeMillis(), intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT);// FLAG_UPDATE_CURRENT
                bigPicture.setOnClickPendingIntent(ViewIds2.reminder_dismiss, dismissPi);


                Intent editIntent = new Intent(context, NotificationService.class);
                editIntent.setAction(PrefKeys.ACTION_EDIT_REMINDER);
                editIntent.putExtra("rem_id", Integer.toString(id));
                editIntent.putExtra("rem_startdate",remindDate);
                editIntent.putExtra("rem_link",originalUrl);
                editIntent.putExtra("rem_sourcetext",sourceText);
                editIntent.putExtra("rem_shortnote",shortNote);
                editIntent.putExtra("rem_color",remindColor);
                editIntent.putExtra("rem_starttime",remindStartTime);
                editIntent.putExtra("rem_actualsource",actualSource);
                editIntent.putExtra("rem_sourceid",remSourceId);
                editIntent.putExtra("rem_source_feed_id",remSourceFeedId);
                PendingIntent editReminder = PendingIntent.getService(context,
                        (int) System.currentTimeMillis(), editIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);// FLAG_UPDATE_CURRENT

                bigPicture.setOnClickPendingIntent(ViewIds2.reminder_edit, editReminder);


                Intent saveIntent = new Intent(context, NotificationService.class);
                saveIntent.setAction(PrefKeys.ACTION_SAVE_REMINDER);
                saveIntent.putExtra("rem_id", Integer.toString(id));
                saveIntent.putExtra("rem_startdate",remindDate);
                saveIntent.putExtra("rem_starttime",remindStartTime);
                saveIntent.putExtra("rem_link",originalUrl);
                saveIntent.putExtra("rem_sourcetext",sourceText);
                saveIntent.putExtra("rem_shortnote",shortNote);
                saveIntent.putExtra("rem_color",remindColor);
                saveIntent.putExtra("rem_actualsource",actualSource);
                saveIntent.putExtra("rem_sourceid",remSourceId);
                saveIntent.putExtra("rem_source_feed_id",remSourceFeedId);
                PendingIntent savePi = PendingIntent.getService(context,
                        (int) System.currentTimeMillis(), saveIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);// FLAG_UPDATE_CURRENT

                bigPicture.setOnClickPendingIntent(ViewIds2.reminder_save, savePi);
                notification.bigContentView = bigPicture;
            }


            // Before channels, sound and vibration settings and a green LED (300 ms on, 1000 ms
            // off) are applied here; on channel versions the channel controls these. Errors are
            // caught separately so the notification is still posted.
            try{
                if (!Utility.needsNotificationChannel(context)){
                    notification = Utility.applyNotificationSettings(context,notification);
                    notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                    notification.ledARGB = 0xff00ff00;
                    notification.ledOnMS = 300;
                    notification.ledOffMS = 1000;
                }
            }catch (Exception f){ErrorLogger.log(f);}
            // A later reminder with the same id replaces this notification instead of adding
            // another one.
            mNotificationManager.notify(-id, notification);

            // Example: the first reminder at t0 records t0 and broadcasts; one at t0+30 s gives
            // 30000/60000 = 0 by integer division, so nothing is sent; one at t0+75 s gives 1, so
            // it broadcasts and resets the window.
            if(lastNotifiedTime == 0) {
                lastNotifiedTime = System.currentTimeMillis();
                // The time is recorded before this check, so a first reminder shown while
                // PushService is not running still starts the one-minute window.
                if (PushService.running == false) return;
                WidgetProvider.sendActionBroadcast("com.ms.engage.REMINDER_REFRESH", context);
            } else if(((System.currentTimeMillis() - lastNotifiedTime)/ (1000 * 60)) >= 1d) {
                if (PushService.running) {
                    WidgetProvider.sendActionBroadcast("com.ms.engage.REMINDER_REFRESH", context);
                }
                // Reset even when no broadcast was sent, so the next refresh waits another minute.
                lastNotifiedTime = System.currentTimeMillis();
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
