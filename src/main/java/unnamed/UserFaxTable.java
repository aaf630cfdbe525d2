/*
 * Reads and writes user_fax_table, where each row ties a fax number and a fax type to a felix id.
 * getFaxes is the only public entry; it returns one id's rows as EmailEntry objects in query
 * order. The private helpers add one row, add a list of rows, or empty the table. None of them
 * opens, closes or wraps the database in a transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.Vector;

public final class UserFaxTable implements BaseColumns{
	
	public static final String tableName = "user_fax_table";
	public static final String felixIdColumn = "felix_id";
	public static final String faxNumberColumn = "fax_number";
	public static final String faxTypeColumn = "fax_type";
	
	/**
	 * Gives the new row id, or -1 when SQLite rejects the row.
	 */
	private static long insertFax(SQLiteDatabase database, String felixId, String faxNumber, String faxType) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(felixIdColumn, felixId);
		initialValues.put(faxNumberColumn, faxNumber);
		initialValues.put(faxTypeColumn, faxType);
		return database.insert(tableName, null /* nullColumnHack */, initialValues);
    }
	
	public static Vector<EmailEntry> getFaxes(SQLiteDatabase database, String felixId) {
		Vector<EmailEntry> listHld = new Vector<EmailEntry>();
		Cursor cursor = null;
		EmailEntry note;
		// The id is quoted by sqlEscapeString, so an id holding a single quote matches literally.
		String whereCondition = felixIdColumn + "=" +  DatabaseUtils.sqlEscapeString(felixId); 
		String []columnsToReturn  = new String[]{faxNumberColumn,faxTypeColumn,felixIdColumn};		 
		cursor = database.query(tableName,columnsToReturn,whereCondition,null,null,null,null,null);
	    
		if (cursor != null) {
	        // An empty result skips the loop, so callers always get a Vector, possibly empty, and
	        // never null.
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
				do {
					note = new EmailEntry(cursor.getString(cursor
							.getColumnIndex(faxNumberColumn)), cursor
							.getString(cursor.getColumnIndex(faxTypeColumn)));
					listHld.add(note);
				} while (cursor.moveToNext());
	        }
	        cursor.close();
	    }
		return listHld;
	}
	
	// insert faxes
	private static void insertFaxes(SQLiteDatabase database, String felixId, Vector<EmailEntry> faxes) {
		String faxNumber;
		int count = faxes.size();
		// Adds one row per entry without removing earlier rows for the id, so a second call
		// duplicates them. A failed insert returns -1 and is skipped.
		for (int i = 0; i < count; i++) {
 
			faxNumber = faxes.get(i).faxNumber;
			String faxType = faxes.get(i).faxType;
			
			ContentValues initialValues = new ContentValues();
			initialValues.put(felixIdColumn, felixId);
			initialValues.put(faxNumberColumn, faxNumber);
			initialValues.put(faxTypeColumn, faxType);
			database.insert(tableName, null /* nullColumnHack */, initialValues);
		}
	}
	
	// delete all faxes
	private static void deleteAll(SQLiteDatabase database) {
		database.execSQL("DELETE FROM " + tableName);
	}
}
