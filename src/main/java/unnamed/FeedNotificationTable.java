/*
 * Saves feed notifications as rows and loads them back as ContactInfo objects into
 * ChatDataManager.channelsList, followed by a call to Utility.sortFirstList. Reads and writes use
 * the same five columns, in the order getNotificationColumns returns them.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.Utility;

public final class FeedNotificationTable implements BaseColumns
{
	protected static final String tableName = "feed_notification_table";
	public final static String senderIdColumn = "sender_id";
	public final static String feedIdColumn = "feed_id";
	public final static String senderImgUrlColumn = "sender_img_url";
	public final static String messageColumn = "message";
	public final static String updatedAtColumn = "updated_at";
	
	private static long insertFeedNotification(SQLiteDatabase db, ContactInfo ci)
	{
		ContentValues values = new ContentValues();
		// Each ContactInfo field goes to a column with another name: nickname to sender_id, email
		// to feed_id, escapedName to sender_img_url, displayText to message, and avatarPath to
		// updated_at.
		values.put(senderIdColumn, ci.nickname);
		values.put(feedIdColumn, ci.email);
		values.put(senderImgUrlColumn, ci.escapedName);
		values.put(messageColumn, ci.displayText);
		values.put(updatedAtColumn, ci.avatarPath);
		
		// updated_at is passed as the null-column hack, which SQLite needs only when values is
		// empty. All five columns are set here.
		return db.insert(tableName, updatedAtColumn, values);
	}
	
	private static String[] getNotificationColumns()
	{
		return new String[] {senderIdColumn, feedIdColumn, senderImgUrlColumn, messageColumn, updatedAtColumn};
	}
	
	public static void loadFeedNotifications(SQLiteDatabase db)
	{
		Cursor cursor = db.query(tableName, 
							     getNotificationColumns(),
							     null,
							     null, null, null, null, null);
		
		if(cursor==null)
			return; 
		
		int count = cursor.getCount();
		// The list is cleared before the count check, so an empty table leaves channelsList empty.
		// The sort call runs in both cases.
		ChatDataManager.channelsList.clear();
		if(count>0)
		{
			cursor.moveToFirst();
			do{
				// sender_id fills the first argument and feed_id the second.
				ContactInfo ci = new ContactInfo(
								cursor.getString(cursor.getColumnIndex(senderIdColumn)),
								cursor.getString(cursor.getColumnIndex(feedIdColumn)),
								cursor.getString(cursor.getColumnIndex(senderImgUrlColumn)),
								cursor.getString(cursor.getColumnIndex(messageColumn)),
								cursor.getString(cursor.getColumnIndex(updatedAtColumn)));
				
				ChatDataManager.channelsList.add(ci);
			} while(cursor.moveToNext());
		}
		
		Utility.sortFirstList();
		cursor.close();
	}
	
	public static void clearFeedNotifications(SQLiteDatabase db)
	{
		db.execSQL("DELETE FROM "+tableName);
	}
}
