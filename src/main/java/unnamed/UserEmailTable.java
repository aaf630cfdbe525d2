/*
 * Reads and writes user_email_table, where each row ties an email id and an email type to a felix
 * id. getEmails is the only public entry; it returns one id's rows as NoteEntry objects in query
 * order. The private helpers insert one row, insert a list of rows, or empty the table. None of
 * them opens, closes or wraps the database in a transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.Vector;

public final class UserEmailTable implements BaseColumns{
	
	public static final String tableName = "user_email_table";
	public static final String felixIdColumn = "felix_id";
	public static final String emailIdColumn = "email_id";
	public static final String emailTypeColumn = "email_type";
	
	/**
	 * Returns the new row id, or -1 if SQLite rejects the row.
	 */
	private static long insertEmail(SQLiteDatabase database, String felixId, String emailId, String emailType) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(felixIdColumn, felixId);
		initialValues.put(emailIdColumn, emailId);
		initialValues.put(emailTypeColumn, emailType);
		return database.insert(tableName, null /* nullColumnHack */, initialValues);
    }
	
	public static Vector<NoteEntry> getEmails(SQLiteDatabase database, String felixId) {
		Vector<NoteEntry> listHld = new Vector<NoteEntry>();
		Cursor cursor = null;
		NoteEntry note;
		// sqlEscapeString quotes the id, so an id containing a single quote still matches as plain
		// text.
		String whereCondition = felixIdColumn + "=" +  DatabaseUtils.sqlEscapeString(felixId); 
		String []columnsToReturn  = new String[]{emailIdColumn,emailTypeColumn,felixIdColumn};		 
		cursor = database.query(tableName,columnsToReturn,whereCondition,null,null,null,null,null);
	    
		if (cursor != null) {
	        // With no matching rows the loop is skipped, and an empty Vector is returned rather
	        // than null.
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
				do {
					note = new NoteEntry(cursor.getString(cursor
							.getColumnIndex(emailIdColumn)), cursor
							.getString(cursor.getColumnIndex(emailTypeColumn)));
					listHld.add(note);
				} while (cursor.moveToNext());
	        }
	        cursor.close();
	    }
		return listHld;
	}
	
	// insert emails
	private static void insertEmails(SQLiteDatabase database, String felixId, Vector<NoteEntry> emails) {
		String emailId;
		int count = emails.size();
		// Each entry becomes one row and existing rows for the id are kept, so repeating the call
		// adds duplicates. Insert results are not checked.
		for (int i = 0; i < count; i++) {
 
			emailId = emails.get(i).emailId;
			String emailType = emails.get(i).emailType;
			
			ContentValues initialValues = new ContentValues();
			initialValues.put(felixIdColumn, felixId);
			initialValues.put(emailIdColumn, emailId);
			initialValues.put(emailTypeColumn, emailType);
			database.insert(tableName, null /* nullColumnHack */, initialValues);
		}
	}
	
	// delete all emails
	private static void deleteAll(SQLiteDatabase database) {
		database.execSQL("DELETE FROM " + tableName);
	}

}
