/*
 * Keeps a local record of downloaded chat attachments and reloads it into
 * ChatDataManager.downloadedAttachments. insertAttachment replaces any earlier row with the same
 * name and attachment id before inserting. loadAttachments turns each row into an Attachment and
 * appends it to that shared list.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class DownloadedAttachmentTable implements BaseColumns
{
	public static final String tableName = "downloaded_attachment_table";
	public static final String attachmentIdColumn = "attachment_id";
	public static final String feedIdColumn = "feedID";
	public static final String commentIdColumn = "commentID";
	public static final String nameColumn = "name";
	public static final String sizeColumn = "size";
	public static final String shortUrlColumn = "short_url";
	public static final String downloadedAtColumn = "downloaded_at";
	
	public static long insertAttachment(SQLiteDatabase db, String attachmentId, String feedId, String commentId, String name, int size, String shortUrl, long downloadedAt)
	{
		ContentValues values = new ContentValues();
		values.put(attachmentIdColumn, attachmentId);
		values.put(feedIdColumn, feedId);
		values.put(commentIdColumn, commentId);
		values.put(nameColumn, name);
		values.put(sizeColumn, size);
		values.put(shortUrlColumn, shortUrl);
		values.put(downloadedAtColumn, downloadedAt);
		
		// DELETE any entry of the same attachment
		db.execSQL("DELETE FROM "+tableName+" WHERE "+nameColumn+"="+DatabaseUtils.sqlEscapeString(name)+" AND "+attachmentIdColumn+"="+DatabaseUtils.sqlEscapeString(attachmentId));
		
		// The delete runs before the insert, so if the insert fails and returns -1, the earlier
		// row for this attachment is already gone. DatabaseUtils.sqlEscapeString wraps each value
		// in single quotes and doubles any quote inside it.
		return db.insert(tableName, null, values);
	}
	
	/**
	 * Returns the row with this _ID, but without the feedID and commentID columns; the caller must
	 * close the cursor.
	 */
	private static Cursor queryAttachmentById(SQLiteDatabase db, long id)
	{
		return db.query(tableName, 
						new String[] {_ID, attachmentIdColumn, nameColumn, sizeColumn, shortUrlColumn, downloadedAtColumn},
					    _ID + "=" + id,
					    null, null, null, null, null);
	}
	
	private static Cursor queryAllAttachments(SQLiteDatabase db)
	{
		return db.query(tableName, 
						new String[] {_ID, attachmentIdColumn, nameColumn, sizeColumn, shortUrlColumn, downloadedAtColumn, feedIdColumn, commentIdColumn},
					    null,
					    null, null, null, null);
	}
	
	public static void loadAttachments(SQLiteDatabase db)
	{
		Cursor cursor = db.query(tableName, 
								 new String[] {_ID, attachmentIdColumn, nameColumn, sizeColumn, shortUrlColumn, downloadedAtColumn, feedIdColumn, commentIdColumn},
							     null,
							     null, null, null, null);
		if(cursor==null)
			return;

	    // Rows are appended without clearing downloadedAttachments first, so a second call adds
	    // every row again beside the ones already there. An empty table adds nothing.
	    int count = cursor.getCount();
	    if(count>0)
	    {   
	    	cursor.moveToFirst();
	    	do {
	    	    String attachmentId = cursor.getString(cursor.getColumnIndex(attachmentIdColumn));
	    	    String feedId = cursor.getString(cursor.getColumnIndex(feedIdColumn));
	    	    String commentId = cursor.getString(cursor.getColumnIndex(commentIdColumn));
	    	    String name = cursor.getString(cursor.getColumnIndex(nameColumn));
	    	    // size is read with getInt and downloaded_at with getLong, matching the int and
	    	    // long that insertAttachment writes.
	    	    int size = cursor.getInt(cursor.getColumnIndex(sizeColumn));
	    	    String shortUrl = cursor.getString(cursor.getColumnIndex(shortUrlColumn));
	    	    long downloadedAt = cursor.getLong(cursor.getColumnIndex(downloadedAtColumn));
	    	    
	    		Attachment attachment = new Attachment(attachmentId, feedId, commentId, name, size, shortUrl, downloadedAt);
	    		ChatDataManager.downloadedAttachments.add(attachment);
	    	} while(cursor.moveToNext());
	    }
	    cursor.close(); 
	}
	
	/**
	 * Removes every row; attachments already loaded into memory are left as they are.
	 */
	public static void clearAttachments(SQLiteDatabase db)
	{
		db.execSQL("DELETE FROM "+tableName);
	}
}
