/*
 * Saves tasks in tasks_table and reads them back into RecordItem objects. There is one row per
 * task id, because every write first deletes any row with that id. Booleans are stored as text: R
 * or P for private, Y or N for project. saveTask takes its values from RecordItem fields under
 * other names, and loadTasks rebuilds the objects from the columns and sorts them into two local
 * lists.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.Vector;

public final class TasksTable implements BaseColumns
{
	public static final String TABLE_NAME = "tasks_table";
	public static final String TASK_TITLE = "task_title";
	public static final String TASK_ID = "task_id";
	public static final String IS_PRIVATE = "is_private";
	public static final String IS_PROJECT = "is_project";
	public static final String PRIORITY = "priority";
	public static final String STATUS = "status";
	public static final String ASSIGNEE_ID = "assignee_id";
	public static final String ASSIGNER_ID = "assigner_id";
	public static final String NOTES = "notes";
	public static final String TASK_DATE = "task_date";

	/**
	 * Writes one task from separate values. The delete by id before the insert keeps a single row
	 * per task, and TASK_TITLE is the column insert would fill with NULL if the values were empty.
	 */
	private static long insertTask(SQLiteDatabase db, boolean isPrivate, String taskTitle, 
            String status,
            String taskId, 
            boolean isProject,
            int priority,
            String assigneeID,
            String assignerID,
            String notes,
            String taskDate) {
		ContentValues conVal = new ContentValues();
		conVal.put(TASK_ID, taskId);
		conVal.put(TASK_TITLE, taskTitle);
 		conVal.put(STATUS, status);
		conVal.put(IS_PRIVATE, isPrivate ? "R" : "P");
		conVal.put(IS_PROJECT, isProject ? "Y" : "N");
		conVal.put(PRIORITY, priority);
		conVal.put(ASSIGNEE_ID, assigneeID);
		conVal.put(ASSIGNER_ID, assignerID);
		conVal.put(NOTES, notes);
		conVal.put(TASK_DATE, taskDate);
		db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + TASK_ID + "=" + DatabaseUtils.sqlEscapeString(taskId));
		return db.insert(TABLE_NAME, TASK_TITLE, conVal);
	}
	
	/**
	 * Maps RecordItem fields to columns: isLocked to is_private, label to the title, name to the
	 * id, isPublic to is_project, revision to priority, modifiedBy to the assignee, extra to the
	 * assigner, createdAt to notes, modifiedAt to the date and createdBy to the status.
	 */
	private static void saveTask(SQLiteDatabase db, RecordItem task){
		boolean isPrivate = task.isLocked;
		String taskTitle = task.label;
        String taskId = task.name;
        String type = task.isPublic?"Y":"N";
        int priority = task.revision;
        String assigneeID = task.modifiedBy;
        String assignerID = task.extra;
        String notes = task.createdAt;
        String taskDate = task.modifiedAt;
        String status = task.createdBy;
        ContentValues conVal = new ContentValues();
		conVal.put(TASK_ID, taskId);
		conVal.put(TASK_TITLE, taskTitle);
 		conVal.put(STATUS, status);
		conVal.put(IS_PRIVATE, isPrivate ? "R" : "P");
		conVal.put(IS_PROJECT, type);
		conVal.put(PRIORITY, priority);
		conVal.put(ASSIGNEE_ID, assigneeID);
		conVal.put(ASSIGNER_ID, assignerID);
		conVal.put(NOTES, notes);
		conVal.put(TASK_DATE, taskDate);
        // Uses the same delete-then-insert as insertTask, so saving a task twice leaves one row;
        // the new row id is not returned.
        db.execSQL("DELETE FROM tasks_table WHERE task_id=" + DatabaseUtils.sqlEscapeString(taskId));
        db.insert(TABLE_NAME, TASK_TITLE, conVal);
	}
	
	/**
	 * Any exception from the query is swallowed and null is returned, so callers must check for
	 * null before using the cursor.
	 */
	private static Cursor queryTaskById(SQLiteDatabase db, String tid) {
        Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_NAME, 
                    new String[] {
                    		TASK_TITLE, TASK_ID, IS_PRIVATE, STATUS, IS_PROJECT, IS_PROJECT, PRIORITY, ASSIGNEE_ID
                    		,ASSIGNER_ID, NOTES, TASK_DATE }, TASK_ID + "=" + DatabaseUtils.sqlEscapeString(tid), null,
                    null, null, null, null);
        } catch (Exception e) {
        } finally {
        }
        return cursor;
    }
	
	
	/**
	 * Returns every task row, or null if the query throws; the caller closes the cursor.
	 */
	private static Cursor queryAllTasks(SQLiteDatabase db) {
	    Cursor cursor = null;
        try {
            cursor = db.query(
                    TABLE_NAME, 
                    new String[] {
                    		TASK_TITLE, TASK_ID, IS_PRIVATE, STATUS, IS_PROJECT, PRIORITY, ASSIGNEE_ID
                    		,ASSIGNER_ID, NOTES, TASK_DATE }, null, null,
                    null, null, null, null);
        } catch (Exception e) {
        } finally {
        }
        return cursor;
    }
	
	public static void clearTasks(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }
	
	private static void deleteTask(SQLiteDatabase db, String taskId){
		db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + TASK_ID + "=" + DatabaseUtils.sqlEscapeString(taskId));
	}
	
	/**
	 * Skips all rows when the cursor is null, empty or cannot move to its first row, and closes
	 * any non-null cursor at the end.
	 */
	private static void loadTasks(SQLiteDatabase db) {
	    Cursor cursor;
	    cursor = queryAllTasks(db);
	    if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
	        Vector privateTasks = new Vector();
	        Vector broadcasts = new Vector();
	        do {
                // The try sits inside the loop, so a row that throws, for example on a null flag
                // column, is logged and the next row is still read.
                try {
                    String taskId = cursor.getString(cursor.getColumnIndex(TASK_ID));
                    boolean isPrivate = cursor.getString(cursor.getColumnIndex(IS_PRIVATE)).equals("R");
                    boolean isPublic = cursor.getString(cursor.getColumnIndex(IS_PROJECT)).equals("Y");
                    int priority = cursor.getInt(cursor.getColumnIndex(PRIORITY));
                    String status = cursor.getString(cursor.getColumnIndex(STATUS));
                    String assigneeID = cursor.getString(cursor.getColumnIndex(ASSIGNEE_ID));
                    String notes = cursor.getString(cursor.getColumnIndex(NOTES));
                    String taskDate = cursor.getString(cursor.getColumnIndex(TASK_DATE));
                    String taskTitle = cursor.getString(cursor.getColumnIndex(TASK_TITLE));
                    String assignerID = cursor.getString(cursor.getColumnIndex(ASSIGNER_ID));
                    RecordItem task = new RecordItem(taskId, isPrivate, isPublic, priority, status ,assigneeID,
                            notes, taskDate, taskTitle, assignerID);

					// Public tasks whose createdBy is Q go to broadcasts. Any other task whose
					// createdBy is not C goes to privateTasks, and a task with createdBy C goes to
					// neither list.
					if (task.isPublic && task.createdBy.equals("Q")) {
						broadcasts.add(task);
					} else if(!task.createdBy.equals("C")){
						if (task.createdBy.equals("Q")) {
							privateTasks.add(task);
						} else {
							privateTasks.add(task);
						}
					}
                } catch (Exception ex) {
                	ErrorLogger.logException(ex);
                }
            } while (cursor.moveToNext());
	    }
	    if (cursor != null) {
	        cursor.close();
	    }
	}
}
