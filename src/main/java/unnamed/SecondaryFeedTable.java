/*
 * Points the shared FeedTable helpers at secondary_feed_table: most public methods here just pass
 * this table name to an inherited routine for inserting, clearing or updating unread flags.
 * registerFeed files a message into FeedManager's typeTwo lists.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SecondaryFeedTable extends FeedTable {
    protected static final String TABLE_NAME = "secondary_feed_table";

	/**
	 * Every message goes into typeTwoFeeds; only those marked new are also added to
	 * typeTwoSection.
	 */
	private static void registerFeed(MessageItem message)
	{
		FeedManager.getInstance();
		FeedManager.typeTwoFeeds.add(message);
		
		if(message.markedNew){
			FeedManager.getInstance();
			FeedManager.typeTwoSection.add(message);
		}
	}
	
	/**
	 * Passes this table to loadToCache2 and does nothing else.
	 */
	public static void deleteAll4(SQLiteDatabase db){
		loadToCache2(db, TABLE_NAME);
	}
	
	public static long insertIntoFeedTable(final SQLiteDatabase db, MessageItem message){
		return insertFeed(db, message, TABLE_NAME);
	}
	
	private static Cursor queryById(SQLiteDatabase db, long messageID) {
        return queryById(db, messageID, TABLE_NAME);

	}

    public static void clearFeeds(SQLiteDatabase db) {
        db.execSQL("DELETE FROM " + TABLE_NAME);
    }

    public static void applyFeedsFlag(SQLiteDatabase db, boolean applyForAll) {
        clearTable(db, TABLE_NAME, applyForAll);
    }

    public static void updateUnreadFlagDefault(SQLiteDatabase db, String recordId, String unreadFlag) {
        updateUnreadFlag2(db, recordId, unreadFlag, TABLE_NAME);
    }

    public static void updateAllUnreadFlagDefault(SQLiteDatabase db, String unreadFlag) {
        updateAllUnreadFlag2(db, unreadFlag, TABLE_NAME);
    }
}
