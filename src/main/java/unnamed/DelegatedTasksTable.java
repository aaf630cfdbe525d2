/*
 * Maps delegated tasks to rows of delegated_tasks_table and back. Writes go through insertTask or
 * replaceTask, which first delete any row with the same task_id and then insert, so tasks written
 * this way keep one row per id. Two flags are stored as one-letter text: is_private holds "R" for
 * true and "P" for false, and is_project holds "Y" or "N"; loadAllTasks decodes them by comparing
 * with "R" and "Y". Reads return raw cursors, or null if the query throws, or walk every row into
 * a RecordItem, logging any row that fails.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Defines the schema and operations related to a delegated tasks used in the app
 */
public final class DelegatedTasksTable implements BaseColumns {

    public static final String TABLE_NAME = "delegated_tasks_table";
    public static final String titleColumn = "task_title";
    public static final String taskIdColumn = "task_id";
    public static final String isPrivateColumn = "is_private";
    public static final String isProjectColumn = "is_project";
    public static final String priorityColumn = "priority";
    public static final String statusColumn = "status";
    public static final String assigneeIdColumn = "assignee_id";
    public static final String assignerIdColumn = "assigner_id";
    public static final String notesColumn = "notes";
    public static final String taskDateColumn = "task_date";

    private static long insertTask(
            final SQLiteDatabase database,
            final boolean isPrivate,
            final String title,
            final String status,
            final String taskId,
            final boolean isProject,
            final int priority,
            final String assigneeId,
            final String assignerId,
            final String notes,
            final String taskDate) {
        // delete existing tasks
        final ContentValues values = new ContentValues();
        values.put(taskIdColumn, taskId);
        values.put(titleColumn, title);
        values.put(statusColumn, status);
        // True becomes "R" and false becomes "P"; on reading, any value other than "R" counts as
        // false.
        values.put(isPrivateColumn, isPrivate ? "R" : "P");
        values.put(isProjectColumn, isProject ? "Y" : "N");
        values.put(priorityColumn, priority);
        values.put(assigneeIdColumn, assigneeId);
        values.put(assignerIdColumn, assignerId);
        values.put(notesColumn, notes);
        values.put(taskDateColumn, taskDate);
        // The delete makes the delete-then-insert pair act as a replace; without it a second write
        // of the same task would leave two rows. sqlEscapeString turns the id into a quoted SQL
        // literal, so a'b becomes 'a''b'.
        database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + taskIdColumn + "=" + DatabaseUtils.sqlEscapeString(taskId));
        // Returns the new row id, or -1 if the insert fails. The titleColumn hack only matters for
        // an empty values set, which cannot occur because ten keys are always put, even with null
        // values.
        return database.insert(TABLE_NAME, titleColumn, values);
    }

    /**
     * Does the same delete-then-insert as insertTask but takes its fields from a RecordItem and
     * drops the insert result. The mapping is not by name: revision goes to priority, isPublic to
     * is_project, isLocked to is_private, label to task_title, extra to assigner_id, createdBy to
     * status, modifiedBy to assignee_id, createdAt to notes, name to task_id and modifiedAt to
     * task_date; keep it in step with the RecordItem built in loadAllTasks.
     */
    private static void replaceTask(final SQLiteDatabase database, final RecordItem task) {
        final int priority = task.revision;
        final boolean isProject = task.isPublic;
        final boolean isPrivate = task.isLocked;
        final String title = task.label;
        final String assignerId = task.extra;
        final String status = task.createdBy;
        final String assigneeId = task.modifiedBy;
        final String notes = task.createdAt;
        final String taskId = task.name;
        final String taskDate = task.modifiedAt;

        // delete the existing task before performing insertion if there may be a possibility.
        final ContentValues values = new ContentValues();
        values.put(taskIdColumn, taskId);
        values.put(titleColumn, title);
        values.put(statusColumn, status);
        values.put(isPrivateColumn, isPrivate ? "R" : "P");
        values.put(isProjectColumn, isProject ? "Y" : "N");
        values.put(priorityColumn, priority);
        values.put(assigneeIdColumn, assigneeId);
        values.put(assignerIdColumn, assignerId);
        values.put(notesColumn, notes);
        values.put(taskDateColumn, taskDate);
        database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + taskIdColumn + "=" + DatabaseUtils.sqlEscapeString(taskId));
        database.insert(TABLE_NAME, titleColumn, values);
    }

    /**
     * Returns a cursor over rows whose task_id equals the escaped id, or null if the query throws;
     * callers must check for null and close it.
     */
    private static Cursor queryTask(final SQLiteDatabase database, final String taskId) {
        Cursor cursor = null;
        try {
            cursor = database.query(
                    TABLE_NAME,
                    new String[]{titleColumn, taskIdColumn, isPrivateColumn, statusColumn, isProjectColumn, isProjectColumn, priorityColumn, assigneeIdColumn, assignerIdColumn, notesColumn, taskDateColumn},
                    taskIdColumn + "=" + DatabaseUtils.sqlEscapeString(taskId),
                    null,
                    null,
                    null,
                    null,
                    null);
        } catch (Exception ignore) {
        }
        return cursor;
    }

    private static Cursor queryAllTasks(final SQLiteDatabase database) {
        Cursor cursor = null;
        try {
            cursor = database.query(
                    TABLE_NAME,
                    new String[]{titleColumn, taskIdColumn, isPrivateColumn, statusColumn, isProjectColumn, priorityColumn, assigneeIdColumn, assignerIdColumn, notesColumn, taskDateColumn},
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
        } catch (Exception ignore) {
        }
        return cursor;
    }

    public static void deleteAllTasks(final SQLiteDatabase database) {
        database.execSQL("DELETE FROM " + TABLE_NAME);
    }

    /**
     * An id with no stored row deletes nothing and raises no error.
     */
    private static void deleteTask(final SQLiteDatabase database, final String taskId) {
        database.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + taskIdColumn + "=" + DatabaseUtils.sqlEscapeString(taskId));
    }

    private static void loadAllTasks(final SQLiteDatabase database) {
        final Cursor cursor = queryAllTasks(database);
        if (cursor != null) {
            // getCount() > 0 together with moveToFirst() skips the do-while on an empty table,
            // where the body would otherwise read an invalid position.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Each row has its own try, so a bad row is logged and the loop goes on to the
                    // next one. For example, a NULL is_private makes getString return null, and
                    // equals then throws.
                    try {
                        final RecordItem task = new RecordItem(
                                cursor.getString(cursor.getColumnIndex(taskIdColumn)),
                                cursor.getString(cursor.getColumnIndex(isPrivateColumn)).equals("R"),
                                cursor.getString(cursor.getColumnIndex(isProjectColumn)).equals("Y"),
                                cursor.getInt(cursor.getColumnIndex(priorityColumn)),
                                cursor.getString(cursor.getColumnIndex(statusColumn)),
                                cursor.getString(cursor.getColumnIndex(assigneeIdColumn)),
                                cursor.getString(cursor.getColumnIndex(notesColumn)),
                                cursor.getString(cursor.getColumnIndex(taskDateColumn)),
                                cursor.getString(cursor.getColumnIndex(titleColumn)),
                                cursor.getString(cursor.getColumnIndex(assignerIdColumn))
                        );
                        task.createdBy.equals("C");
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                } while (cursor.moveToNext());
            }
            // Closed only when the query returned a cursor; a null cursor means nothing was
            // loaded.
            cursor.close();
        }
    }
}
