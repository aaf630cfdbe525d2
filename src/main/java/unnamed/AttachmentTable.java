/*
 * Stores file attachments in a SQLite table, each row tied to a feed id and a comment row id.
 * insertAttachment copies an Attachment's fields into insertRow, which starts the download flag at
 * 0. loadAttachments reads the rows for one feed and comment back into new Attachment objects.
 * deleteByComment removes a comment's rows but keeps any whose download flag is non-zero, so a
 * flag set through updateDownloadFlag protects a row from that cleanup.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

public final class AttachmentTable implements BaseColumns {
	
	public static final String tableName  =  "attachment_table";
	
	public static final String feedIdColumn = "feed_id";
	public static final String commentIdColumn= "comment_id";
	public static final String colIdColumn = "col_id";
	public static final String nameColumn = "name";
	public static final String sizeColumn = "size";
	public static final String shortUrlColumn = "short_url";
	public static final String downloadFlagColumn = "att_download_flag";
	public static final String repositoryTypeColumn = "repositoryType";
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
	 */
	private static long insertRow
	(	SQLiteDatabase db, 
			String feedId, 
			long commentId, 
			String collId, 
			String name, 
			int size, 
			String shortUrl,
			String repoType
	) 
	{
		ContentValues values = new ContentValues();
		values.put(feedIdColumn, feedId);
		values.put(commentIdColumn, commentId);
		values.put(colIdColumn, collId);
		values.put(nameColumn, name);
		values.put(sizeColumn, size);
		values.put(shortUrlColumn, shortUrl);
		// New rows start undownloaded; deleteByComment deletes only rows whose flag is still 0.
		values.put(downloadFlagColumn, 0);
		values.put(repositoryTypeColumn, repoType);
		return db.insert(tableName, null, values);
	}

	/**
	 * inserts an attachment belonging to the given feed and comment row
	 */
	public static long insertAttachment(SQLiteDatabase db, Attachment attach, String id, long comId) {
		// Only colId, name, size, shortUrl and repositoryType come from the Attachment; the feed
		// and comment keys come from the caller.
		String collId = attach.colId;
		String name = attach.name;
		int size = attach.size;
		String shortUrl = attach.shortUrl;
		String repoType = attach.repositoryType;
		return insertRow(db, id, comId, collId, name, size, shortUrl, repoType);
	}
	
	public static ArrayList<Attachment> loadAttachments(
			SQLiteDatabase db, 
			String id, 
			long comId
			) 
	{

		String [] columns = { _ID, feedIdColumn, commentIdColumn, colIdColumn, nameColumn, sizeColumn, shortUrlColumn,repositoryTypeColumn };
		// The feed id is bound as an argument, while comId is concatenated as a number; for comId
		// 42 the filter reads feed_id=? AND comment_id=42.
		String where = feedIdColumn + "=? AND " + commentIdColumn + "=" + comId;
		Cursor c = db.query(tableName, columns, where, new String[] { String.valueOf(id) }, null, null, null, null);
		
		ArrayList<Attachment> attachArray = new ArrayList<Attachment>(); // Temporary array for storing attachment details.

		if (c != null) {
			int size = c.getCount();
			if (size > 0) {
				c.moveToFirst();
				do {
					// The comment id column is read back as a string, and the last argument is the
					// current clock time at load, not a stored value.
					Attachment attch = new Attachment(		
													c.getString(c.getColumnIndex(colIdColumn)),
													c.getString(c.getColumnIndex(feedIdColumn)),
													c.getString(c.getColumnIndex(commentIdColumn)),
													c.getString(c.getColumnIndex(nameColumn)),
													c.getInt(c.getColumnIndex(sizeColumn)),	
													c.getString(c.getColumnIndex(shortUrlColumn)),
													System.currentTimeMillis()
													);
					
					attch.repositoryType = (c.getString(c.getColumnIndex(repositoryTypeColumn)));
					// The table has no columns for these two fields, so every load resets them to
					// empty strings.
					attch.localPath = "";
					attch.previewUrl = "";
					attachArray.add(attch);
				} while (c.moveToNext());
			}
			c.close();
		}
			return attachArray;
		}

	/**
	 * loads all the attachments for the comment
	 */
	private static Cursor queryByComment(SQLiteDatabase db, String comId) {

		String [] columns = { _ID, feedIdColumn, commentIdColumn, colIdColumn, nameColumn,
				sizeColumn, shortUrlColumn, downloadFlagColumn, repositoryTypeColumn };
		// Matches on comment id alone, across all feeds, and also selects the download flag that
		// deleteByComment checks.
		String selection = commentIdColumn + "=?";
		final Cursor cursor = db.query(
				tableName, columns, selection, new String[] { String.valueOf(comId) }, null, null, null, null
		);
		return cursor;
	}
	
	private static Cursor queryAttachmentById(SQLiteDatabase db, long id) {
		final String[] columns = { _ID, feedIdColumn, commentIdColumn, colIdColumn, nameColumn,
				sizeColumn, shortUrlColumn, repositoryTypeColumn };
		final String selection = _ID + "=" + id;
		final Cursor cursor = db.query(
				tableName, 
				columns, 
				selection, 
				null, 
				null, 
				null, 
				null, 
				null
		);
		return cursor;
	}

	/**
	 * Deletes one row at a time by its own _ID instead of with a single filtered DELETE, so that
	 * each row's download flag can be checked first.
	 */
	public static void deleteByComment(SQLiteDatabase db, String comId){
		
		Cursor c = queryByComment(db,comId);
		if (c != null) {
			if (c.getCount() > 0) {
				int dwnldFlag;
				if (c.moveToFirst()) {
					do {
						dwnldFlag = c.getInt(c.getColumnIndex(downloadFlagColumn));
						// Rows with a non-zero flag stay in the table.
						if (dwnldFlag == 0) {
							long id = c.getLong(c.getColumnIndex(_ID));
							String query = "DELETE FROM " + tableName + " WHERE " + _ID + " = "	+ id;
							db.execSQL(query);
						}
					} while (c.moveToNext());
				}
			}
		}
		c.close();
	}
	
	/**
	 * Selects fewer columns than queryAttachmentById and leaves out the comment id.
	 */
	private static Cursor queryAttachmentSummaryById (SQLiteDatabase db, long id) {
		final String[] columns = {_ID, feedIdColumn, nameColumn, sizeColumn, shortUrlColumn, colIdColumn, repositoryTypeColumn};
		final String selection = _ID + "=" + id;
		final Cursor cursor = db.query(
				tableName, columns, selection, null, null, null, null
		);
		return cursor;
	}
	
	/**
	 * Returns the number of rows changed: 1 when attachmentId exists, 0 otherwise.
	 */
	private static int updateDownloadFlag(SQLiteDatabase db, final long attachmentId, final int flag)
	{
		ContentValues values = new ContentValues();
		values.put(downloadFlagColumn, flag);
		return(db.update(tableName, values, _ID + "="+ attachmentId, null));
	}
}
