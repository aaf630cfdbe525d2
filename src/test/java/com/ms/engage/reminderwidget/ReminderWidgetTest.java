package com.ms.engage.reminderwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The widget's fetch brings the signed-in user's reminders from the server, lists them in the
 * widget's rows and sets an alarm for each reminder notification still to come.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderWidgetTest {

    @Test
    public void widgetListsTheUsersRemindersAndSchedulesTheirNotifications() throws Exception {
        ReminderWidgetFetchJobIntentService.scheduledReminders = null;
        ReminderWidgetFetchJobIntentService.workInProgress = false;
        SignedIn.as("alice@acme.test", "alice-pass");
        android.app.Application app = RuntimeEnvironment.getApplication();

        Intent work = new Intent(app, ReminderWidgetFetchJobIntentService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        ReminderWidgetFetchJobIntentService service = Robolectric.buildService(ReminderWidgetFetchJobIntentService.class, work).create().get();
        service.onHandleWork(work);
        SignedIn.waitFor(() -> ReminderWidgetFetchJobIntentService.scheduledReminders != null);

        // only alice's reminder, shown in the widget's row by its note and time
        assertEquals(1, ReminderWidgetFetchJobIntentService.scheduledReminders.size());
        ReminderRemoteViewsFactory factory = new ReminderRemoteViewsFactory(app, work);
        assertEquals(1, factory.getCount());
        android.view.View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("Send the quarterly report", ((TextView) row.findViewById(ViewIds2.row_text)).getText().toString());
        assertEquals("Jan 15, 9:00 AM", ((TextView) row.findViewById(ViewIds2.row_time)).getText().toString());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // the alarm fires: its broadcast posts the reminder's notification
        Intent fired = shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent();
        new NotificationPublisher().onReceive(app, fired);
        android.app.NotificationManager notifications = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // its Dismiss button takes the notification away
        android.view.View big = shadowOf(notifications).getAllNotifications().get(0).bigContentView.apply(app, new FrameLayout(app));
        shadowOf(app).clearStartedServices();
        big.findViewById(ViewIds2.reminder_dismiss).performClick();
        Intent dismiss = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotificationService.class, dismiss).get().onStartCommand(dismiss, 0, 1);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> WidgetProvider.ACTION_DATA_FETCHED.equals(i.getAction())));
    }

    @Test
    public void signedOutWidgetFetchesNothingAndAsksForALogin() throws Exception {
        ReminderWidgetFetchJobIntentService.scheduledReminders = null;
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent work = new Intent(app, ReminderWidgetFetchJobIntentService.class);
        Robolectric.buildService(ReminderWidgetFetchJobIntentService.class, work).create().get().onHandleWork(work);
        assertEquals(null, ReminderWidgetFetchJobIntentService.scheduledReminders);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> WidgetProvider.ACTION_NOT_LOGGEDIN.equals(i.getAction())));
    }
}
