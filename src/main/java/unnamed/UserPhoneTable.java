/*
 * Reads and writes user_phone_table, where each row ties a phone number and a phone type to a
 * felix id. getPhones is the only public entry; it returns one id's rows as Attribute objects in
 * query order. The private helpers add one row, add a list of rows, or clear the table. None of
 * them opens, closes or wraps the database in a transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.Vector;

public final class UserPhoneTable implements BaseColumns{
	
	public static final String tableName = "user_phone_table";
	public static final String felixIdColumn = "felix_id";
	public static final String phoneNumberColumn = "phone_number";
	public static final String phoneTypeColumn = "phone_type";
	
	/**
	 * Returns the id of the inserted row, or -1 if SQLite refuses it.
	 */
	private static long insertPhone(SQLiteDatabase database, String felixId, String phoneNumber, String phoneType) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(felixIdColumn, felixId);
		initialValues.put(phoneNumberColumn, phoneNumber);
		initialValues.put(phoneTypeColumn, phoneType);
		return database.insert(tableName, null /* nullColumnHack */, initialValues);
    }
	
	public static Vector<Attribute> getPhones(SQLiteDatabase database, String felixId) {
		Vector<Attribute> listHld = new Vector<Attribute>();
		Cursor cursor = null;
		Attribute note;
		// Quoting through sqlEscapeString makes an id that contains a single quote match as
		// literal text.
		String whereCondition = felixIdColumn + "=" +  DatabaseUtils.sqlEscapeString(felixId); 
		String []columnsToReturn  = new String[]{phoneNumberColumn,phoneTypeColumn,felixIdColumn};		 
		cursor = database.query(tableName,columnsToReturn,whereCondition,null,null,null,null,null);
	    
		if (cursor != null) {
	        // When nothing matches, the loop never runs and the caller receives an empty Vector,
	        // not null.
	        if (cursor.getCount() > 0) {
	            cursor.moveToFirst();
				do {
					note = new Attribute(cursor.getString(cursor
							.getColumnIndex(phoneNumberColumn)), cursor
							.getString(cursor.getColumnIndex(phoneTypeColumn)));
					listHld.add(note);
				} while (cursor.moveToNext());
	        }
	        cursor.close();
	    }
		return listHld;
	}
	
	// insert phones
	private static void insertPhones(SQLiteDatabase database, String felixId, Vector<Attribute> phones) {
		String phoneNumber;
		int count = phones.size();
		// Inserts one row per entry and keeps any rows already stored for the id, so calling it
		// twice leaves duplicates. Insert results go unchecked.
		for (int i = 0; i < count; i++) {
 
			phoneNumber = phones.get(i).phoneNumber;
			String phoneType = phones.get(i).phoneType;
			
			ContentValues initialValues = new ContentValues();
			initialValues.put(felixIdColumn, felixId);
			initialValues.put(phoneNumberColumn, phoneNumber);
			initialValues.put(phoneTypeColumn, phoneType);
			database.insert(tableName, null /* nullColumnHack */, initialValues);
		}
	}
		
	// delete all phones
	private static void deleteAll(SQLiteDatabase database) {
		database.execSQL("DELETE FROM " + tableName);
	}
}
