/*
 * Stores reminders in reminder_widget_table and reloads them into ChatDataManager.reminderList.
 * insertReminder writes one row per Reminder. loadReminders reads all rows, replaces the list
 * contents with rebuilt Reminder objects and then calls Utility.sortSecondList. deleteAll empties
 * the table.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.Utility;

public final class ReminderWidgetTable implements BaseColumns {

    /**
     * The table name is protected while the column names are public.
     */
    protected static final String TABLE_NAME              = "reminder_widget_table";
    public static final String REMINDER_ID                = "reminder_id";
    public static final String REMINDER_COLOR             = "reminder_color";
    public static final String REMINDER_SOURCE            = "reminder_source";
    public static final String REMINDER_ACTUAL_SOURCE     = "reminder_actual_source";
    public static final String REMINDER_LINK              = "reminder_link";
    public static final String SOURCE_TEXT                = "source_text";
    public static final String SHORT_NOTE                 = "short_note";
    public static final String SOURCE_ID                  = "source_id";
    public static final String REMINDER_ICON              = "reminder_icon";
    public static final String REMINDER_DATE              = "reminder_date";
    public static final String START_TIME                 = "start_time";
    public static final String END_TIME                   = "end_time";
    public static final String DAY_OF_MONTH               = "dayOfMonth";
    public static final String SOURCE_FEED_ID             = "source_feed_id";

    public static long insertReminder(SQLiteDatabase db, Reminder magazineItem) {
        ContentValues cv = new ContentValues();
        cv.put(ReminderWidgetTable.REMINDER_ID, magazineItem.reminderId);
        cv.put(ReminderWidgetTable.REMINDER_COLOR, magazineItem.reminderColor);
        cv.put(ReminderWidgetTable.REMINDER_SOURCE, magazineItem.reminderSource);
        cv.put(ReminderWidgetTable.REMINDER_ACTUAL_SOURCE, magazineItem.reminderActualSource);
        cv.put(ReminderWidgetTable.REMINDER_LINK, magazineItem.reminderLink);
        cv.put(ReminderWidgetTable.SOURCE_TEXT, magazineItem.sourceText);
        cv.put(ReminderWidgetTable.SHORT_NOTE, magazineItem.shortNote);
        cv.put(ReminderWidgetTable.SOURCE_ID, magazineItem.sourceId);
        cv.put(ReminderWidgetTable.REMINDER_ICON, magazineItem.reminderIcon);
        cv.put(ReminderWidgetTable.REMINDER_DATE, magazineItem.reminderDate);
        cv.put(ReminderWidgetTable.START_TIME, magazineItem.startTime);
        cv.put(ReminderWidgetTable.END_TIME, magazineItem.endTime);
        cv.put(ReminderWidgetTable.DAY_OF_MONTH, magazineItem.dayOfMonth);
        cv.put(ReminderWidgetTable.SOURCE_FEED_ID, magazineItem.sourceFeedId);
        // REMINDER_ID is the null-column hack, which lets SQLite insert a row even when no values
        // are given. Here every column is always put, even when its value is null. Returns the row
        // id, or -1 on failure.
        return db.insert(ReminderWidgetTable.TABLE_NAME, ReminderWidgetTable.REMINDER_ID, cv);
    }

    /**
     * Reads the same 14 columns that insertReminder writes, in no particular order.
     */
    public static void loadReminders(SQLiteDatabase db){
        Cursor c = db.query(ReminderWidgetTable.TABLE_NAME,
                new String[]{REMINDER_ID, REMINDER_COLOR, REMINDER_SOURCE, REMINDER_ACTUAL_SOURCE,
                        REMINDER_LINK, SOURCE_TEXT, SHORT_NOTE, SOURCE_ID, REMINDER_ICON,
                        REMINDER_DATE, START_TIME, END_TIME, DAY_OF_MONTH, SOURCE_FEED_ID},
                null, null, null, null, null, null);

        if(c != null) {

            int count = c.getCount();
            // The list is cleared whenever the cursor is non-null, including when the table is
            // empty. An empty table therefore leaves an empty list.
            ChatDataManager.reminderList.clear();
            if(count > 0) {
                c.moveToFirst();
                do {

                    String reminderId=c.getString(c.getColumnIndex(REMINDER_ID));
                    String reminderColor=c.getString(c.getColumnIndex(REMINDER_COLOR));
                    String reminderSource=c.getString(c.getColumnIndex(REMINDER_SOURCE));
                    String reminderLink=c.getString(c.getColumnIndex(REMINDER_LINK));
                    String sourceText=c.getString(c.getColumnIndex(SOURCE_TEXT));
                    String shortNote=c.getString(c.getColumnIndex(SHORT_NOTE));
                    String sourceId=c.getString(c.getColumnIndex(SOURCE_ID));
                    String reminderIcon=c.getString(c.getColumnIndex(REMINDER_ICON));
                    String reminderDate=c.getString(c.getColumnIndex(REMINDER_DATE));

                    // the start time is read but not passed to the reminder
                    c.getString(c.getColumnIndex(START_TIME));
                    // The constructor receives 13 values without the start time, and
                    // reminderActualSource comes last. The argument order must match Reminder's
                    // constructor, not the column order.
                    String endTime=c.getString(c.getColumnIndex(END_TIME));
                    String dayOfMonth=c.getString(c.getColumnIndex(DAY_OF_MONTH));
                    String sourceFeedId=c.getString(c.getColumnIndex(SOURCE_FEED_ID));
                    String reminderActualSource=c.getString(c.getColumnIndex(REMINDER_ACTUAL_SOURCE));


                    // Each row becomes one entry, in cursor order, before sorting.
                    Reminder ml = new Reminder( reminderId, reminderColor, reminderSource,
                            reminderLink, sourceText, shortNote, sourceId, reminderIcon,
                            reminderDate, endTime, dayOfMonth, sourceFeedId, reminderActualSource);
                    ChatDataManager.reminderList.add(ml);
                } while(c.moveToNext());

            }

            // Runs once after the list is rebuilt, even when no rows were read.
            Utility.sortSecondList();
            // The cursor is closed only after the loop and the sort have finished.
            c.close();
        }

    }
    /**
     * Removes every row but leaves ChatDataManager.reminderList as it is until the next load.
     */
    public static void deleteAll(SQLiteDatabase db) {
        db.execSQL("DELETE FROM "+ReminderWidgetTable.TABLE_NAME);
    }

    /**
     * Builds a new array on each call, with the same 14 columns in the same order as the
     * projection in loadReminders.
     */
    private static String[] getColumns() {
        String[] projection = {
                REMINDER_ID, REMINDER_COLOR, REMINDER_SOURCE, REMINDER_ACTUAL_SOURCE,
                REMINDER_LINK, SOURCE_TEXT, SHORT_NOTE, SOURCE_ID, REMINDER_ICON, REMINDER_DATE,
                START_TIME, END_TIME, DAY_OF_MONTH, SOURCE_FEED_ID

        };
        return projection;
    }

}
