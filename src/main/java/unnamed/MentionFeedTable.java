/*
 * Binds the shared FeedTable helpers to mention_feed_table: each public method passes tableName to
 * an inherited helper, and addToCache puts a loaded feed into FeedManager's mention collections,
 * adding new ones to mentionSet as well.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class MentionFeedTable extends FeedTable
{
	
	/**
	 * Not final, so assigning a new value here redirects every method below, since all of them
	 * pass this field explicitly.
	 */
	protected  	static 			String 				tableName 				= "mention_feed_table";

	protected static 	void  				addToCache(MessageItem feed)
	{
		// The returned instance is discarded; the collections are reached through static members.
		FeedManager.getInstance();
		FeedManager.addToMentions(feed);

		// Only feeds flagged as new also go into mentionSet, so that set is a subset of what
		// addToMentions receives.
		if(feed.markedNew)
		{
			FeedManager.getInstance();
			FeedManager.mentionSet.add(feed);
		}
	}
	
	
	public 	static 		void  				clearTable(SQLiteDatabase db)
	{
		// Despite its name this only delegates to the inherited loadToCache2 for this table.
		loadToCache2(db,tableName);
	}
	
	public 	static 		long 				insertIntoFeedTable(SQLiteDatabase db,MessageItem feed) 
	{
       return insertFeed(db,feed,tableName);
	}
	
	private static Cursor queryById(SQLiteDatabase db,long id) 
	{
		return queryById(db,id,tableName);
	}
	
	
	public 	static 		void 				deleteAll2(SQLiteDatabase db) 
	{	
		db.execSQL("DELETE FROM "+tableName);
	}
	
	public 	static 		void  				loadAll(SQLiteDatabase db,boolean resetList)
	{
		// Calls the inherited three-argument clearTable with this table and the reset flag.
		clearTable(db,tableName,resetList);
	}
	
	public static 		void 				updateUnreadFlagDefault(SQLiteDatabase db,String feedId,String unreadFlag)
	{
		updateUnreadFlag2(db,feedId,unreadFlag,tableName);
	}
	
	public static 		void 				updateAllUnreadFlagDefault(SQLiteDatabase db,String unreadFlag)
	{
		updateAllUnreadFlag2(db,unreadFlag,tableName);
	}
	

	

	
}
