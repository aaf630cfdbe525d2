/*
 * Keeps encrypted settings as blobs in secure_settings_table, with a secure key blob stored beside
 * each value. insertEncryptedValue keeps one row per key. Values are read back by key, while
 * getSecureKey takes the key column from whichever row comes first.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class SecureSettingsTable implements BaseColumns
{
	public static final String TABLE_NAME = "secure_settings_table";
	public static final String KEY = "key";
	public static final String ENCRYPTED_VALUE = "encrypted_value";
	public static final String SECURE_KEY = "secure_key";

	/**
	 * Deletes any row with the same key before inserting, so rewriting a key replaces its value
	 * rather than adding a second row. Returns the new row id, or -1 on failure.
	 */
	public static long insertEncryptedValue(SQLiteDatabase db, String key, byte encryptedValue[], byte secureKey[])
	{
		ContentValues conVal = new ContentValues();
		conVal.put(KEY, key);
		conVal.put(ENCRYPTED_VALUE, encryptedValue);
		conVal.put(SECURE_KEY, secureKey);
		db.execSQL((new StringBuilder()).append("DELETE FROM ").append(TABLE_NAME).append(" WHERE ").append(KEY).append("=").append(DatabaseUtils.sqlEscapeString(key)).toString());
		return db.insert(TABLE_NAME, null, conVal);
	}

	public static void clearSecureSettings(SQLiteDatabase db)
	{
		db.execSQL((new StringBuilder()).append("DELETE FROM ").append(TABLE_NAME).toString());
	}

	private static Cursor queryAll(SQLiteDatabase db)
	{
		return db.query(TABLE_NAME, (new String[] {
			_ID, ENCRYPTED_VALUE, KEY, SECURE_KEY
		}), null, null, null, null, null);
	}

	public static byte[] getEncryptedValue(String key, SQLiteDatabase db)
	{
		byte encryptedValue[] = null;
		Cursor cursor = db.query(TABLE_NAME, (new String[] {
			_ID, ENCRYPTED_VALUE, KEY, SECURE_KEY
		}), (new StringBuilder()).append(KEY).append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(key))).toString(), null, null, null, null);
		// If several rows share the key, the loop keeps the blob of the last one; with no match,
		// null is returned.
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
				encryptedValue = cursor.getBlob(cursor.getColumnIndex(ENCRYPTED_VALUE));
			while(cursor.moveToNext());

		}
		cursor.close();
		return encryptedValue;
	}

	public static byte[] getSecureKey(SQLiteDatabase db)
	{
		byte secureKey[] = null;
		Cursor cursor = db.query(TABLE_NAME, (new String[] {
			_ID, ENCRYPTED_VALUE, KEY, SECURE_KEY
		}), null, null, null, null, null);
		// Reads only the first row the unordered query returns, whatever its key; an empty table
		// gives null.
		if(cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			secureKey = cursor.getBlob(cursor.getColumnIndex(SECURE_KEY));
		}
		cursor.close();
		return secureKey;
	}
}
