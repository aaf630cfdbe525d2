/*
 * Keeps wiki posts in post_table, plus three side tables (pinned, my and recent) that hold only
 * post ids. On insert, six counters and six flags are packed into comma-separated strings.
 * loadPostsToCache unpacks them, rebuilds every post into ChatDataManager.memberMap and links
 * posts into a parent–child tree. It then attaches posts to three root entries, keyed by fixed
 * PrefKeys ids, according to which side tables list them. Deleting or clearing posts touches all
 * four tables so that side tables never refer to posts that are gone.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashSet;

public final class WikiPostTable implements BaseColumns{
	public static final String tableName 			= "post_table";
	public static final String columnTitle 			= "post_title";
	public static final String columnPostId 		= "post_id";
	public static final String columnDesc 			= "desc";
	public static final String columnStrippedDesc 	= "stripped_desc";
	public static final String columnCreatedAt 		= "created_at";
	public static final String columnCreatedId 		= "created_id";
	public static final String columnCreateName 	= "create_name";
	public static final String columnUpdatedAt		= "updated_at";
	public static final String columnUpdatedId 		= "updated_id";
	public static final String columnUpdatedName 	= "updated_name";
	public static final String columnConvId 		= "convID";
	public static final String columnMlink 			= "mlink";
	public static final String columnUrl 			= "url";
	public static final String columnAssociatedFeedId= "associated_feed_id";
	public static final String columnCommentCount 	= "commentCount";
	
	public static final String columnLikeCount 		= "likeCount";
	public static final String columnIsLike 		= "isLike";
	
	public static final String columnParentId		= "parent_id";
	public static final String columnChildrenCount	= "children_count";
	public static final String columnIsPinned		= "isPinned";
	public static final String columnType			= "type";
	
	/**
	 * These side tables hold only a post_id column and mark membership in the recent, pinned and
	 * my-wiki groups.
	 */
	public static final String recentWikiTable      = "recent_wiki_table";
	public static final String pinnedWikiTable		= "pinned_wiki_table";
	public static final String myWikiTable			= "my_wiki_table";
	

    /**
     * Acts as an upsert keyed on post_id: a fresh row id on insert, or the number of rows updated
     * when the post already exists.
     */
    public static long insertPost(SQLiteDatabase db,Announcement announcement) {
    	ContentValues values = new ContentValues();
    	values.put(columnPostId , announcement.postId);
    	values.put(columnTitle, announcement.title);
    	values.put(columnDesc, announcement.desc);
    	values.put(columnStrippedDesc, announcement.strippedDesc);
    	values.put(columnCreatedAt, announcement.createdAt);
    	values.put(columnCreatedId, announcement.createdId);
    	values.put(columnCreateName, announcement.createName);
    	values.put(columnUpdatedAt, announcement.updatedAt);
    	values.put(columnUpdatedId, announcement.updatedId);
    	values.put(columnUpdatedName, announcement.updatedName);
    	values.put(columnConvId, announcement.conversationId);
    	values.put(columnMlink, announcement.mlink);
    	values.put(columnUrl, announcement.url);
    	values.put(columnAssociatedFeedId, announcement.associatedFeedId);
    	values.put(columnCommentCount, announcement.commentCount);
    	// Six counters are packed into one string; see formatLikeCount for the order that
    	// loadPostsToCache relies on.
    	values.put(columnLikeCount, formatLikeCount(announcement));
    	values.put(columnIsLike, formatIsLike(announcement));
    	values.put(columnParentId, announcement.parentId);
    	values.put(columnChildrenCount, announcement.childrenCount);
    	values.put(columnIsPinned, (announcement.isPinned?"Y":"N"));
    	values.put(columnType, announcement.type);
    	
    	
    	
    	long id = 0;
    	try{
    		// If the insert breaks a constraint, such as a duplicate post id, the catch rewrites
    		// the existing row instead; id then holds the updated row count (normally 1) rather
    		// than a row id.
    		id= db.insertOrThrow(tableName, columnTitle, values);
    	}catch(SQLiteConstraintException e){
    		id = db.update(tableName, values, columnPostId+" = ?", new String[]{String.valueOf(announcement.postId)});
    	}

        return id;
    }

	/**
	 * Packs six flags in a fixed order: liked, shared, viewed, disliked, replied, attached. A post
	 * that is liked and viewed only gives "Y,N,Y,N,N,N". loadPostsToCache reads them back by index
	 * 0–5, so the order must not change.
	 */
	private static String formatIsLike(Announcement announcement) {
		StringBuilder builder = new StringBuilder();
		builder.append(announcement.hasLiked?"Y":"N").append(",");
		builder.append(announcement.hasShared?"Y":"N").append(",");
		builder.append(announcement.hasViewed?"Y":"N").append(",");
		builder.append(announcement.hasDisliked?"Y":"N").append(",");
		builder.append(announcement.hasReplied?"Y":"N").append(",");
		builder.append(announcement.hasAttached?"Y":"N");
		
		return builder.toString();
	}

	/**
	 * Packs six counts in the order like, share, view, dislike, reply, attachment. For example 3,
	 * 0, 12, 0, 1, 2 becomes "3,0,12,0,1,2", which loadPostsToCache splits back by index.
	 */
	private static String formatLikeCount(Announcement announcement) {
		StringBuilder builder = new StringBuilder();
		builder.append(announcement.likeCount).append(",");
		builder.append(announcement.shareCount).append(",");
		builder.append(announcement.viewCount).append(",");
		builder.append(announcement.dislikeCount).append(",");
		builder.append(announcement.replyCount).append(",");
		builder.append(announcement.attachmentCount);
		
		return builder.toString();
	}
	
	
	/**
	 * The id is quoted with sqlEscapeString before being placed in the WHERE clause; any exception
	 * from the query is swallowed and gives a null cursor.
	 */
	private static Cursor queryPostById(SQLiteDatabase db,String postId) 
    {
		Cursor c=null;
    	try{
    	 c = db.query(WikiPostTable.tableName,
    			new String[] { WikiPostTable.columnTitle,WikiPostTable.columnDesc,WikiPostTable.columnStrippedDesc, WikiPostTable.columnCreatedAt,
    			WikiPostTable.columnCreatedId, WikiPostTable.columnCreateName, WikiPostTable.columnUpdatedAt , WikiPostTable.columnUpdatedId,
    			WikiPostTable.columnUpdatedName,WikiPostTable.columnConvId, WikiPostTable.columnMlink , WikiPostTable.columnUrl,WikiPostTable.columnAssociatedFeedId,
    			WikiPostTable.columnCommentCount,
    			WikiPostTable.columnCommentCount, WikiPostTable.columnLikeCount , WikiPostTable.columnIsLike , WikiPostTable.columnParentId ,
    			WikiPostTable.columnType, WikiPostTable.columnChildrenCount ,WikiPostTable.columnIsPinned },
    			WikiPostTable.columnPostId+"="+DatabaseUtils.sqlEscapeString(postId),null,null,null,null,null);
    	}catch(Exception e){
    		// a failed query leaves the cursor null
    	}
    	return c;
    }
	
	/**
	 * Returns every post with all columns, or null if the query throws; callers must null-check.
	 */
	private static Cursor queryAllPosts(SQLiteDatabase db) 
    {
		Cursor c=null;
    	try{
    	 c = db.query(WikiPostTable.tableName,
    			new String[] { 	WikiPostTable.columnPostId,	WikiPostTable.columnTitle, WikiPostTable.columnDesc,WikiPostTable.columnStrippedDesc,
    			WikiPostTable.columnCreatedAt, WikiPostTable.columnCreatedId, WikiPostTable.columnCreateName , WikiPostTable.columnUpdatedAt,
    			WikiPostTable.columnUpdatedId,WikiPostTable.columnUpdatedName , WikiPostTable.columnConvId , WikiPostTable.columnMlink ,
    			WikiPostTable.columnUrl , WikiPostTable.columnAssociatedFeedId , WikiPostTable.columnCommentCount,WikiPostTable.columnCommentCount ,
    			WikiPostTable.columnLikeCount , WikiPostTable.columnIsLike , WikiPostTable.columnParentId , WikiPostTable.columnChildrenCount ,
    			WikiPostTable.columnIsPinned, WikiPostTable.columnType},
    			null,null,null,null,null,null);
    	}catch(Exception e){
    		// a failed query leaves the cursor null
    	}
    	return c;
    }
    
    /**
     * Empties all four tables together, so no side table keeps ids of removed posts.
     */
    public static void clearAll(SQLiteDatabase db) 
    {
    	db.execSQL("DELETE FROM "+tableName);
    	db.execSQL("DELETE FROM "+myWikiTable);
    	db.execSQL("DELETE FROM "+recentWikiTable);
    	db.execSQL("DELETE FROM "+pinnedWikiTable);
    }
    
    
    
    /**
     * Removes the post from the main table and from each side table; its child rows in post_table
     * are left in place.
     */
    public static void deletePost(SQLiteDatabase db,String postId) 
    {
    	db.execSQL("DELETE FROM "+tableName+" WHERE "+columnPostId+"="+DatabaseUtils.sqlEscapeString(postId));
    	db.execSQL("DELETE FROM "+myWikiTable+" WHERE "+columnPostId+"="+DatabaseUtils.sqlEscapeString(postId));
    	db.execSQL("DELETE FROM "+recentWikiTable+" WHERE "+columnPostId+"="+DatabaseUtils.sqlEscapeString(postId));
    	db.execSQL("DELETE FROM "+pinnedWikiTable+" WHERE "+columnPostId+"="+DatabaseUtils.sqlEscapeString(postId));
    }
    
    
    /**
     * Rebuilds the in-memory wiki tree from the database. Each row becomes an Announcement in
     * memberMap, is linked under its parent (a placeholder parent is created if the parent is not
     * loaded yet), and is added to the pinned, recent or my-wiki root for each side table that
     * lists its id.
     */
    public static void loadPostsToCache(SQLiteDatabase db)
	{
		Cursor c =  queryAllPosts(db);
    	Announcement prim = null;
		// The pinned root is looked up first; if it is missing, Utility.initPrimaryList is called
		// and the lookup tried again. The same pattern follows for the recent and my-wiki roots.
		prim = ChatDataManager.memberMap.get(PrefKeys.PINNED_WIKI_ID);
				
    	if(prim == null)
    	{
    		Utility.initPrimaryList();
    		prim = ChatDataManager.memberMap.get(PrefKeys.PINNED_WIKI_ID);
    	}
		
		
		Announcement prim1 = null;
		prim1 = ChatDataManager.memberMap.get(PrefKeys.RECENT_WIKI_ID);
				
    	if(prim1 == null)
    	{
    		Utility.initPrimaryList();
    		prim1 = ChatDataManager.memberMap.get(PrefKeys.RECENT_WIKI_ID);
    	}
		
    	
		Announcement prim2 = null;
		prim2 = ChatDataManager.memberMap.get(PrefKeys.MY_WIKI_ID);
				
    	if(prim2 == null)
    	{
    		Utility.initPrimaryList();
    		prim2 = ChatDataManager.memberMap.get(PrefKeys.MY_WIKI_ID);
    	}
    	
    	// Ids of parents created as empty placeholders because a child was read before its
    	// parent's own row.
    	HashSet<String> placeholderIds = new HashSet<>();
        if (c!= null && c.getCount() > 0){
        	if(c.moveToFirst()){
		        do
		        {
		        	// Each row is parsed inside its own try, so a malformed row is logged and
		        	// skipped while the loop goes on.
		        	try {
			        	Announcement object = new Announcement(c.getString(c.getColumnIndex(WikiPostTable.columnPostId)));
			        	object.title =    		c.getString(c.getColumnIndex(WikiPostTable.columnTitle));
			        	object.desc =    		c.getString(c.getColumnIndex(WikiPostTable.columnDesc));
			        	object.strippedDesc =	c.getString(c.getColumnIndex(WikiPostTable.columnStrippedDesc));
			        	object.createdAt = 		c.getString(c.getColumnIndex(WikiPostTable.columnCreatedAt));
			        	object.createdId = 		c.getString(c.getColumnIndex(WikiPostTable.columnCreatedId));
			        	object.createName = 	c.getString(c.getColumnIndex(WikiPostTable.columnCreateName));
			        	object.updatedAt = 		c.getString(c.getColumnIndex(WikiPostTable.columnUpdatedAt));
			        	object.updatedId = 		c.getString(c.getColumnIndex(WikiPostTable.columnUpdatedId));
			        	object.updatedName =  	c.getString(c.getColumnIndex(WikiPostTable.columnUpdatedName));
			        	object.conversationId = c.getInt(c.getColumnIndex(WikiPostTable.columnConvId));
			        	object.mlink = 			c.getString(c.getColumnIndex(WikiPostTable.columnMlink));
			        	object.url = 			c.getString(c.getColumnIndex(WikiPostTable.columnUrl));
			        	object.associatedFeedId = c.getString(c.getColumnIndex(WikiPostTable.columnAssociatedFeedId));
			        	object.commentCount = 	c.getInt(c.getColumnIndex(WikiPostTable.columnCommentCount));
			        		  
						object.parentId = 		c.getString(c.getColumnIndex(WikiPostTable.columnParentId));
						// parseInt throws on a null or non-numeric children_count; the row is then
						// dropped by the catch below.
						object.childrenCount =  Integer.parseInt(c.getString(c.getColumnIndex(WikiPostTable.columnChildrenCount)));
						object.parentFlag =   	"Y".equalsIgnoreCase(c.getString(c.getColumnIndex(WikiPostTable.columnParentId)));
						object.isPinned =   	"Y".equalsIgnoreCase(c.getString(c.getColumnIndex(WikiPostTable.columnIsPinned)));
						object.type = 			c.getInt(c.getColumnIndex(WikiPostTable.columnType));
						
						// Indices 0–5 follow formatLikeCount's order; a stored string with fewer
						// than six parts throws and the row is skipped.
						String[] likeCounts = c.getString(c.getColumnIndex(WikiPostTable.columnLikeCount)).split(",");
						object.likeCount = 		Integer.valueOf(likeCounts[0]);
						object.shareCount = 	Integer.valueOf(likeCounts[1]);
						object.viewCount =    	Integer.valueOf(likeCounts[2]);
						object.dislikeCount =   Integer.valueOf(likeCounts[3]);
						object.replyCount = 	Integer.valueOf(likeCounts[4]);
						object.attachmentCount = Integer.valueOf(likeCounts[5]);
						
						String[] isLike = c.getString(c.getColumnIndex(WikiPostTable.columnIsLike)).split(",");
						object.hasLiked =        isLike[0].equalsIgnoreCase("Y");
						object.hasShared =	     isLike[1].equalsIgnoreCase("Y");
						object.hasViewed =        isLike[2].equalsIgnoreCase("Y");
						object.hasDisliked =      isLike[3].equalsIgnoreCase("Y");
						object.hasReplied =       isLike[4].equalsIgnoreCase("Y");
						object.hasAttached =      isLike[5].equalsIgnoreCase("Y");
						
						// Posts whose parent is one of the three root ids are not added as
						// children here; they reach those roots only through the side-table checks
						// further down.
						if(null != object.parentId && !object.parentId.isEmpty()){
							if(!(object.parentId.equalsIgnoreCase(PrefKeys.RECENT_WIKI_ID) || object.parentId.equalsIgnoreCase(PrefKeys.MY_WIKI_ID) || 
									object.parentId.equalsIgnoreCase(PrefKeys.PINNED_WIKI_ID))){
								
								//Insert post as child of the given parentId
								Announcement parent = ChatDataManager.memberMap.get(object.parentId);
					    		// For a parent not loaded yet, an empty placeholder is stored
					    		// under its id so later children collect on it too.
					    		if(parent==null)
					    		{
					    			parent = new Announcement(object.parentId);
					    			ChatDataManager.memberMap.put(object.parentId, parent);
					    			placeholderIds.add(object.parentId);
					    		}
					    		parent.children.add(object);
							}
							
						}
			        	
			        	// When a post's own row arrives after its children, the children gathered
			        	// on its placeholder are copied over before the real object replaces it.
			        	// For example, child C (parent P) read before P leaves a placeholder P
			        	// holding C; reading P copies C into P's list.
			        	if(placeholderIds.remove(object.postId)){
			        		Announcement placeholder = ChatDataManager.memberMap.get(object.postId);
			        		if(placeholder != null && placeholder.children != null)
			        			object.children.addAll(placeholder.children);
			        	}
			        	// Overwrites any earlier entry for this id, including a placeholder.
			        	ChatDataManager.memberMap.put(object.postId,object);
			        	
			        	boolean isPinned = false;
			        	// Membership is checked with one query per side table for every post, so
			        	// three extra queries run per row.
			        	Cursor p = db.rawQuery("SELECT * FROM "+pinnedWikiTable+" WHERE "+columnPostId+"=?",new String[]{object.postId});
				    	if(p!=null){
				    		if(p.getCount()>0){
				    			isPinned = true;
				    			p.close();
				    		}else{
				    			p.close();
				    		}
				    	}
				    	if(isPinned){
							// The roots' child lists are created lazily on first use.
							if(prim.children==null){
		            			prim.children=new ArrayList<>();
							}
						 	prim.children.add(object);
				    	}
				    	
				    	boolean isMyWiki = false;
			        	p = db.rawQuery("SELECT * FROM "+myWikiTable+" WHERE "+columnPostId+"=?",new String[]{object.postId});
				    	if(p!=null){
				    		if(p.getCount()>0){
				    			isMyWiki = true;
				    			p.close();
				    		}else{
				    			p.close();
				    		}
				    	}
				    	if(isMyWiki){
							if(prim2.children==null){
		            			prim2.children=new ArrayList<>();
							}
						 	prim2.children.add(object);
				    	}
				    	
			        	boolean isRecent = false;
			        	p = db.rawQuery("SELECT * FROM "+recentWikiTable+" WHERE "+columnPostId+"=?",new String[]{object.postId});
				    	if(p!=null){
				    		if(p.getCount()>0){
				    			isRecent = true;
				    			p.close();
				    		}else{
				    			p.close();
				    		}
				    	}
				    	if(isRecent){
							if(prim1.children==null){
		            			prim1.children=new ArrayList<>();
							}
						 	prim1.children.add(object);
				    	}
		        	}catch(Exception e){
		        		ErrorLogger.logError(e);
		        	}		        	
		        } 
		        while (c.moveToNext());
        	}
        }
		// Closed outside the row loop so it is released even when the result was empty.
		if(c != null)
			c.close();
	}

    /**
     * True when the pinned table has at least one row for the id; the cursor is closed on both
     * branches.
     */
    private static boolean isPinned(SQLiteDatabase db,String postId) {

        Cursor c=db.rawQuery("SELECT * FROM "+pinnedWikiTable+" WHERE "+columnPostId+"=?",new String[]{postId});
        if(c!=null)
        {
            if(c.getCount()>0)
            {
                c.close();
                return true;
            }
            else
                c.close();
        }

        return false;
    }

	private static boolean isMyWiki(SQLiteDatabase db,String wikiId) {

        Cursor c=db.rawQuery("SELECT * FROM "+myWikiTable+" WHERE "+columnPostId+"=?",new String[]{wikiId});
        if(c!=null)
        {
            if(c.getCount()>0)
            {
                c.close();
                return true;
            }
            else
                c.close();
        }

        return false;
    }
	
	private static boolean isRecentWiki(SQLiteDatabase db,String wikiId) {

        Cursor c=db.rawQuery("SELECT * FROM "+recentWikiTable+" WHERE "+columnPostId+"=?",new String[]{wikiId});
        if(c!=null)
        {
            if(c.getCount()>0)
            {
                c.close();
                return true;
            }
            else
                c.close();
        }

        return false;
	}


	/**
	 * Deleting first and then inserting leaves exactly one recent row for this post id; returns
	 * the new row id or -1.
	 */
	public static long insertRecentWiki(SQLiteDatabase db, Announcement announcement) {
    	
		ContentValues values = new ContentValues();
    	values.put(columnPostId , announcement.postId);
    	db.execSQL("DELETE FROM "+recentWikiTable+" WHERE "+columnPostId+"="+DatabaseUtils.sqlEscapeString(announcement.postId));
        return db.insert(recentWikiTable, null, values);    	
	}

	/**
	 * Same delete-then-insert pattern as insertRecentWiki, for the my-wiki table.
	 */
	public static long insertMyWiki(SQLiteDatabase db, Announcement announcement) {
		
    	ContentValues values = new ContentValues();
    	values.put(columnPostId , announcement.postId);
    	db.execSQL("DELETE FROM "+myWikiTable+" WHERE "+columnPostId+"="+DatabaseUtils.sqlEscapeString(announcement.postId));
        return db.insert(myWikiTable, null, values);   
	}

    /**
     * Same delete-then-insert pattern, keyed on a bare post id rather than an Announcement.
     */
    public static long insertPinnedWiki(SQLiteDatabase db,String postId) {

		ContentValues values = new ContentValues();
    	values.put(columnPostId , postId);
    	db.execSQL("DELETE FROM "+pinnedWikiTable+" WHERE "+columnPostId+"="+DatabaseUtils.sqlEscapeString(postId));
        return db.insert(pinnedWikiTable, null, values);
    }
    
    public static void clearRecentWiki(SQLiteDatabase db)
    {
    	// Passing a null WHERE clause deletes every row, and the deleted count is returned.
    	int count = db.delete(recentWikiTable, null, null);
    	String result = count+" row Recent Deleted";
    }
    
    public static void clearMyWiki(SQLiteDatabase db)
    {
    	int count = db.delete(myWikiTable, null, null);
    	String result = count+" row My Deleted";
    }
    
    public static void clearPinnedWiki(SQLiteDatabase db)
    {
    	int count = db.delete(pinnedWikiTable, null, null);
    	String result = count+" row pinned Deleted";
    }

	/**
	 * Records the pin both as a side-table row and as isPinned "Y" on the post row; if the post
	 * has no row yet, only the side-table entry is written.
	 */
	public static void pinPost(SQLiteDatabase db, String objectId2) {
		insertPinnedWiki(db, objectId2);
		ContentValues values = new ContentValues();
    	values.put(columnIsPinned, "Y");
		db.update(tableName, values, columnPostId+" = ?", new String[]{String.valueOf(objectId2)});
	}
	
	/**
	 * Undoes both parts of pinPost: removes the side-table row and sets isPinned back to "N".
	 */
	public static void unpinPost(SQLiteDatabase db, String objectId2) {
		db.execSQL("DELETE FROM "+pinnedWikiTable+" WHERE "+columnPostId+"="+DatabaseUtils.sqlEscapeString(objectId2));
		ContentValues values = new ContentValues();
    	values.put(columnIsPinned, "N");
		db.update(tableName, values, columnPostId+" = ?", new String[]{String.valueOf(objectId2)});
	}

	public static void deleteChildPosts(SQLiteDatabase db, String objectId2) {
		// Removes only rows whose parent_id equals the given id; grandchildren and side-table
		// entries for the removed posts stay.
		int count = db.delete(WikiPostTable.tableName, WikiPostTable.columnParentId + " = ?", new String[]{objectId2});
		String result = count+" rows of parent id"+objectId2+" Deleted";
	}
}
