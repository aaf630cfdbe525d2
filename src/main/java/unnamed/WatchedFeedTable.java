/*
 * Binds the shared FeedTable helpers to the watched_feed_table name and caches feed items into
 * FeedManager. Each wrapper here passes tableName on to the matching FeedTable method, so all of
 * them work on this one table.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ms.engage.utils.Utility;

import java.util.ArrayList;

public final class WatchedFeedTable extends FeedTable {
	protected static String tableName = "watched_feed_table";

	/**
	 * Every item goes to the pinned list. An item with a bucket is also handed to addToList when
	 * its chat type code is 0, 1, 2 or 3; other codes are ignored. If feedsByGroup has no list for
	 * the bucket, a new one is passed, and this method does not store it in feedsByGroup.
	 */
	protected static void cacheFeedItem(MessageItem feed) {
		FeedManager.getInstance().addToPinned(feed);
		if (feed.bucket != null) {
			int chatType = Utility.getChatTypeCode(feed.bucket);
			ArrayList<MessageItem> messageList = FeedManager.feedsByGroup.get(feed.bucket);
			if (messageList == null)
				messageList = new ArrayList<MessageItem>();
			switch (chatType) {
			case 0:
			case 1:
			case 2:
			case 3:
				FeedManager.getInstance().addToList(feed,messageList);
				break;
			}
		}
	}

	public static void createTable(SQLiteDatabase database) {
		// Delegates to loadToCache2 with this table's name.
		loadToCache2(database, tableName);
	}

	public static long insertIntoFeedTable(SQLiteDatabase database,
			MessageItem feed) {
		return insertFeed(database, feed, tableName);
	}

	private static Cursor queryById(SQLiteDatabase database, long rowId) {
		return queryById(database, rowId, tableName);
	}

	public static void deleteAll5(SQLiteDatabase database) {
		database.execSQL("DELETE FROM " + tableName);
	}

	public static void updateFlag(SQLiteDatabase database,boolean isWatched) {
		// Forwards the isWatched value and this table name to clearTable.
		clearTable(database, tableName, isWatched);
	}

	private static void updateUnreadFlagDefault(SQLiteDatabase database,
			String feedId, String bucketId){
		updateUnreadFlag2(database, feedId, bucketId, tableName);
	}

	private static void updateAllUnreadFlagDefault(SQLiteDatabase database,
			String chatBuddy) {
		updateAllUnreadFlag2(database, chatBuddy, tableName);
	}
}
