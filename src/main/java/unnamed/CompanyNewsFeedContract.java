package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Binds FeedTable's shared routines to company_news_feed_table, which keeps the company news feeds
 * (FeedManager.commentFeeds) between runs.
 */
public final class CompanyNewsFeedContract extends FeedTable {
	protected static final String TABLE_NAME = "company_news_feed_table";

	public static long insertIntoFeedTable(SQLiteDatabase database, MessageItem feed) {
		return insertFeed(database, feed, TABLE_NAME);
	}

	/** Reads the stored company news feeds back into the cache. */
	public static void loadAll(SQLiteDatabase database) {
		loadToCache2(database, TABLE_NAME);
	}

	/** Empties the table; with isFeedTable the likes, attachments and comments go too. */
	public static void updateFlags(SQLiteDatabase database, boolean isFeedTable) {
		clearTable(database, TABLE_NAME, isFeedTable);
	}
}
