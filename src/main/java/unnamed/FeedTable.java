/*
 * Converts feed messages (MessageItem and its AllTypeFeed and ChatThread subclasses) to rows of a
 * SQLite table and back, and rebuilds the in-memory feed caches from those rows. When saving,
 * insertFeed picks a kind code from the object's runtime class and toContentValues flattens the
 * object into ContentValues, turning booleans into "Y"/"N" strings and lists into comma-joined
 * text. The feed's comments and attachments then go to their own tables, keyed by feed.name. When
 * loading, loadToCache2 reads every projected column, uses the stored kind code to choose which
 * class to rebuild, reloads child comments and attachments, and addToCache routes each object into
 * collections chosen by table name. Methods that take a tableName serve the other feed tables that
 * addToCache compares against, while the no-argument variants act on feed_table.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.ms.engage.Engage;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class FeedTable implements BaseColumns
{
	/**
	 * Column names used across the table. The string values, not the constant names, are what
	 * reach SQL, so each value must match the schema exactly, including the "lable" spellings and
	 * the mixed-case names.
	 */
	public static final String LABEL2_VOTE="lable2_vote";
	public static final String LABEL3_VOTE="lable3_vote";
	public static final String YOUR_VOTE="your_vote";
	public static final String IS_POLL_CLOSED="is_poll_closed";
	public static final String TITLE="title";
	public static final String IMAGE_URL="image_Url";
	public static final String IS_PUSHED="is_pushed";
	public static final String IS_UPDATING="is_updating";
	public static final String URL="url";
	public static final String IS_WATCHED="is_watched";
	public static final String LIKE_COUNT = "like_count";
	public static final String COMMENT_COUNT = "comment_count";
	public static final String IS_LIKED = "is_liked";
	public static final String ACT_IMG_URL = "act_img_url";
	public static final String DOC_ID = "doc_id";
	public static final String BOOKMARK_SUBCAT = "bookmark_subcat";
	public static final String PRJ_FEED_VISIBILITY="prj_feed_visibility";
	public static final String IS_SECRET="is_secret";
	/**
	 * This is an ORDER BY clause for the updated_at column, not a column name.
	 */
	public static final String ORDER_UPDATED_AT_DESC="updated_at DESC";
	public static final String FEED_EVENT_RSVP_VALUE="feed_event_RSVPValue";
	
	public static final String FEED_EVENT_ID="feed_event_ID";
	public static final String FEED_EVENT_START_DATE="feed_event_start_date";
	public static final String FEED_EVENT_END_DATE="feed_event_end_Date";
	public static final String FEED_EVENT_TITLE="feed_event_title";
	
	public static final String FEED_EVENT_LOCATION="feed_event_location";
	public static final String FEED_EVENT_NOTE="feed_event_note";
	
	public static final String QUIZ_PLAYERS_NAME="quiz_players_name";
	public static final String QUIZ_PLAYERS_HIDDEN_COUNT="quiz_players_hidden_count";
	
	public static final String FEED_SUBCATEGORY="feed_subcategory";
	
	public static final String CREATED_AT="created_at";
	public static final String RAW_TITLE="raw_title";
	public static final String MILESTONE_STATUS="milestone_status";
	public static final String MILESTONE_DUEDATE="milestone_duedate";
	public static final String TO_USER_NAMELIST="to_user_namelist";
	public static final String TO_USER_IDLIST="to_user_idlist";
	public static final String IS_DIRECT_MESSAGE="is_direct_message";
	public static final String FEED_STATUS_TYPE="feed_status_type";
	public static final String POLL_OPTIONS_LIST="poll_options_list";
	public static final String VOTE_COUNT_LIST="vote_count_list";
	public static final String POLL_CLOSE_TIME="poll_close_time";
	public static final String IS_MULTI_VOTE_ALLOW="is_multi_vote_allow";
	public static final String IS_POLL_COMMENT_ALLOW="is_poll_comment_allow";
	
	public static final String FULL_DETAILS_MOBILE_URL= "full_details_mobile_url";
	public static final String IS_ACK_REQUIRED= "is_ack_required";
	public static final String IS_ACKNOWLEDGED= "is_acknowledged";
	public static final String CONV_HAS_GUEST_USERS= "convHasGuestUsers";
	
	public static final String TILE_URL = "tile_url";
	
	public static final String QUIZ_ID="quiz_id";
	public static final String IS_QUIZ_ENABLED="is_quiz_enabled";
	public static final String IS_QUIZ_MAN="is_quiz_man";
	public static final String QUIZ_END_DATE="quiz_end_date";
	public static final String QUIZ_QUES_COUNT="quiz_ques_count";
	public static final String QUIZ_ANS_COUNT="quiz_ans_count";
	public static final String IS_QUIZ_COMPLETED="is_quiz_completed";
	public static final String QUIZ_COMPL_TIME="quiz_compl_time";
	
	/**
	 * Default table for the wrappers that take no table name (insertIntoFeedTable, loadAllToCache,
	 * deleteAll, clearTables, the dummy-record helpers). It is protected and not final.
	 */
	protected static String FEED_TABLE="feed_table";

	public static final String	FEED_TYPE="feed_type";
	public static final String	FEED="feed";
	public static final String	CONV_ID="conv_id";
	public static final String	FROM_USER_ID="from_user_id";
	public static final String	TO_USER_ID="to_user_id";
	public static final String	TO_USER_NAME="to_user_name";
	public static final String	PLATFORM="platform";
	public static final String	UPDATED_AT="updated_at";
	public static final String	FEED_ID="feed_id";
	public static final String	IS_LOCKED="is_locked";
	public static final String	CONV_NAME="conv_name";
	public static final String	NAME="name";
	public static final String	CATEGORY="category";
	public static final String	FEED_MESSAGE="feed_message";
	
	public static final String	LABEL1="lable1";
	public static final String	LABEL2="lable2";
	public static final String	LABEL3="lable3";	
	public static final String	LABEL1_VOTE="lable1_vote";	

	/**
	 * Copies each argument straight into its column. Unlike toContentValues, it writes none of the
	 * name/id list, poll-list, acknowledgement, quiz or tile columns, so those columns get their
	 * schema defaults on insert.
	 */
	private static ContentValues buildFeedValues(String feedId, String feedKeyAK, String msgId, String message, String messageLess, String convId, String convName, String fromId, String toId, String toUserName, String conversationType, String createdAt, String isLocked, String feedType,  String option1, String option2, String option3, int vote1,int vote2,int vote3, String title, String image, String isPushed, String yourVote, String pollClosed, String url, String isWatched, int iLikeCount, String is_like, String act_img_url,String docId,String bookmark_subcat, String prj_feed_visibility,String isSecret,String feed_event_value,String feed_eventId,String feed_eventStartDate,
			String feed_eventEndDate,String feed_eventTitle,String feed_event_Location,String feed_event_Note,int commentCount, String updatedAt, String rawTitle, String milestoneStatus, String milestoneDuedate, int isDirectMessage, int systemMsgCode,String guestUser) 
	{
		ContentValues values = new ContentValues();
		values.put(FEED_ID, feedId);

		values.put(FEED_TYPE, feedKeyAK);
		values.put(NAME, msgId);
		values.put(FEED, message);
		values.put(FEED_MESSAGE, messageLess);
		values.put(CONV_ID, convId);
		values.put(CONV_NAME, convName);
		values.put(FROM_USER_ID, fromId);
		values.put(TO_USER_ID, toId);
		values.put(TO_USER_NAME, toUserName);
		values.put(PLATFORM, conversationType);
		// A null update time is stored as 0 instead of going to parseLong, which throws on null.
		if(updatedAt==null)
			values.put(UPDATED_AT,0);
		else
			values.put(UPDATED_AT,Long.parseLong(updatedAt));
		values.put(IS_LOCKED, isLocked);
		values.put(CATEGORY, feedType);
		values.put(LABEL1, option1);
		values.put(LABEL1_VOTE, vote1);
		values.put(LABEL2, option2);
		values.put(LABEL2_VOTE, vote2);
		values.put(LABEL3, option3);
		values.put(LABEL3_VOTE, vote3);
		values.put(YOUR_VOTE, yourVote);
		values.put(IS_POLL_CLOSED, pollClosed);
		
		values.put(TITLE,title);
		values.put(IMAGE_URL,image);
		values.put(IS_PUSHED,isPushed);
		values.put(URL,url);
		values.put(IS_WATCHED, isWatched);
		values.put(LIKE_COUNT, iLikeCount);
		values.put(IS_LIKED, is_like);
		values.put(ACT_IMG_URL, act_img_url);
		values.put(DOC_ID, docId);
		values.put(BOOKMARK_SUBCAT, bookmark_subcat);
		values.put(PRJ_FEED_VISIBILITY, prj_feed_visibility);
		values.put(IS_SECRET, isSecret);
		values.put(FEED_EVENT_RSVP_VALUE,feed_event_value);
		values.put(FEED_EVENT_ID,feed_eventId);
		values.put(FEED_EVENT_START_DATE,feed_eventStartDate);
		values.put(FEED_EVENT_END_DATE,feed_eventEndDate);
		values.put(FEED_EVENT_TITLE,feed_eventTitle);
		values.put(FEED_EVENT_LOCATION,feed_event_Location);
		values.put(FEED_EVENT_NOTE,feed_event_Note);
		values.put(COMMENT_COUNT, commentCount);
		// createdAt has no null guard: Long.parseLong throws NumberFormatException on null or
		// non-numeric text, so the caller must pass a decimal epoch value.
		values.put(CREATED_AT, Long.parseLong(createdAt));
		values.put(RAW_TITLE, rawTitle);
		values.put(MILESTONE_STATUS, milestoneStatus);
		values.put(MILESTONE_DUEDATE, milestoneDuedate);
		values.put(IS_DIRECT_MESSAGE, isDirectMessage);
		//System msg code
		values.put(FEED_STATUS_TYPE, systemMsgCode);
		values.put(CONV_HAS_GUEST_USERS, guestUser);
		return values;
	}
	
	/**
	 * Builds a complete row from a MessageItem. isDirectMessage is the kind code written to
	 * IS_DIRECT_MESSAGE, and loadToCache2 later uses it to decide which class to rebuild. The two
	 * list strings go into TO_USER_NAMELIST and TO_USER_IDLIST. Object fields are mapped to
	 * columns exactly as the locals below pair them, and loadToCache2 reads them back into the
	 * same fields, so a column change must be made on both sides.
	 */
	protected static ContentValues toContentValues(MessageItem feed, int isDirectMessage, String toUserNameList, String toUserIdList)
	{
		String id = feed.name;
		String feedType = feed.type;  
		String name = feed.fromId;   
		String message = feed.displayName;    
		String messageLess = feed.displayTitle;	
		String convId = feed.channelId;
		String convName = feed.groupMembers;   
		String fromId = feed.memberId;   
		String toId = feed.profileId;
		String toUserName = feed.profileKey;
		String conversationType = feed.participants;  
		// format data into what's expected in database
		String createdAt = feed.trimmedText;
		// Booleans are stored as "Y"/"N" strings. The loader restores them by testing equals("Y"),
		// so any other value reads back as false.
		String isLocked = feed.readOnly ? "Y" : "N";  
		String category = feed.viewType;  
		
		String option1 = feed.optionOne;
		String option2 = feed.optionTwo;
		String option3 = feed.optionThree;
		
		int vote1 = feed.optionOneVotes;
		int vote2 = feed.optionTwoVotes;
		int vote3 = feed.optionThreeVotes;
		String yourVote = feed.dateText;
		String expiry = feed.endDate;
		boolean isPushed = feed.markedNew;
		String isPushedStr; 
		if( isPushed )
		{
			isPushedStr = "Y";
		}
		else
		{
			isPushedStr = "N";
		}

		String title = feed.body;
		boolean allowReply = feed.allowReply;
		String allowReplyStr; 
		if( allowReply  )
		{
			allowReplyStr = "Y";
		}
		else
		{
			allowReplyStr = "N";
		}

		String collabratorId = feed.linkUrl;
		boolean pinned = feed.isFeatured;
		String pinnedStr; 
		if( pinned  )
		{
			pinnedStr = "Y";
		}
		else
		{
			pinnedStr = "N";
		}

		int lCount = feed.lineCount;
		boolean isLikedBool = feed.isEdited;
		String isLiked; 
		if( isLikedBool  )
		{
			isLiked = "Y";
		}
		else
		{
			isLiked = "N";
		}

		String actType = feed.sortLabel;
		String docId = feed.agency;
		String bookmarkSubCat = feed.bucket;
		String prjFeedVisibility = feed.visibility;
		String ventType = feed.errorCode;
		boolean isVentEnable = feed.isSystem;
		String isVentEnabledStr; 
		if( isVentEnable  )
		{
			isVentEnabledStr = "Y";
		}
		else
		{
			isVentEnabledStr = "N";
		}
		
		String ventTypeId  = feed.eventId;
		String ventStartDate = feed.expiryStart;
		String venntEndDate = feed.expiryDate;
		String ventTitle = feed.expiryTime;
		String venueLocation = feed.extraLabel;
		String ventNote = feed.extraNote;
		int mCommentCount = feed.attachmentCount;
		String feedUpdatedAt = feed.parentId;
		String mRawTitle = feed.summary;
		String mMilestoneTitle = feed.subject;
		String mMilestoneDuedate = feed.preview;
		
		//System msg code
		int systemMsgCode = feed.viewState;
		String guestUser  = feed.hidden?"Y":"N";
		// create new data row to insert
		ContentValues values = new ContentValues();

		values.put(FEED_ID, id);
		values.put(FEED_TYPE, feedType);
		values.put(NAME, name);
		values.put(FEED, message);
		values.put(FEED_MESSAGE,messageLess);
		values.put(CONV_ID, convId);
		values.put(CONV_NAME, convName);
		values.put(FROM_USER_ID, fromId);
		values.put(TO_USER_ID, toId);
		values.put(TO_USER_NAME, toUserName);
		values.put(PLATFORM, conversationType);
		// A null parentId is stored as 0. Otherwise it must parse as a long, or the call throws
		// before anything is inserted.
		if(feedUpdatedAt == null)
			values.put(UPDATED_AT,0);
		else
			values.put(UPDATED_AT,Long.parseLong(feedUpdatedAt));
		values.put(IS_LOCKED, isLocked);
		values.put(CATEGORY,category);
		values.put(LABEL1, option1);
		values.put(LABEL1_VOTE, vote1);
		values.put(LABEL2, option2);
		values.put(LABEL2_VOTE, vote2);
		values.put(LABEL3, option3);
		values.put(LABEL3_VOTE, vote3);

		values.put(YOUR_VOTE, title);
		values.put(IS_POLL_CLOSED, allowReplyStr);
		values.put(TITLE, yourVote);
		values.put(IMAGE_URL, expiry);
		values.put(IS_PUSHED, isPushedStr);
		
		values.put(URL, collabratorId);
		values.put(IS_WATCHED, pinnedStr);
		values.put(LIKE_COUNT, lCount);
		values.put(IS_LIKED, isLiked);
		values.put(ACT_IMG_URL, actType);
		
		values.put(DOC_ID, docId);
		values.put(BOOKMARK_SUBCAT,bookmarkSubCat);
		values.put(PRJ_FEED_VISIBILITY,prjFeedVisibility);
		values.put(IS_SECRET,isVentEnabledStr); 
		values.put(FEED_EVENT_RSVP_VALUE, ventType);
		values.put(FEED_EVENT_ID,ventTypeId);
		values.put(FEED_EVENT_START_DATE,ventStartDate);
		values.put(FEED_EVENT_END_DATE, venntEndDate);
		values.put(FEED_EVENT_TITLE, ventTitle);
		values.put(FEED_EVENT_LOCATION, venueLocation);
		values.put(FEED_EVENT_NOTE, ventNote);
		values.put(COMMENT_COUNT, mCommentCount);
		
		// Long.parseLong throws NumberFormatException for a null or non-numeric trimmedText, which
		// aborts the whole conversion before db.insert is reached.
		values.put(CREATED_AT, Long.parseLong(createdAt));
		values.put(RAW_TITLE, mRawTitle);
		values.put(MILESTONE_STATUS, mMilestoneTitle);
		values.put(MILESTONE_DUEDATE, mMilestoneDuedate);
		// These are the joined strings passed in by insertFeed, and they are empty for regular
		// feeds.
		values.put(TO_USER_NAMELIST, toUserNameList);
		values.put(TO_USER_IDLIST, toUserIdList);
		values.put(IS_DIRECT_MESSAGE, isDirectMessage);
		//System msg code
		values.put(FEED_STATUS_TYPE, systemMsgCode);
		
		values.put(FULL_DETAILS_MOBILE_URL, feed.mobileUrl);
		values.put(IS_ACK_REQUIRED, feed.generated ? "Y": "N");
		values.put(IS_ACKNOWLEDGED, feed.flagged ? "Y": "N");
		values.put(CONV_HAS_GUEST_USERS,guestUser);
		
		// Poll columns are filled only when viewType equals "O", ignoring case. Every other row
		// still gets empty/"N" defaults so the columns are never left unset. For example, mentions
		// [A, B] with voteCounts holding 3 and 5 are stored as "A,B" and "3,5", with the counts in
		// the order values() returns them. The loader re-keys them 0, 1, ... by position.
		if(feed.viewType != null && feed.viewType.equalsIgnoreCase("O"))
		{
			values.put(POLL_OPTIONS_LIST,  Utility.joinStrings(feed.mentions, ","));
			values.put(VOTE_COUNT_LIST,  Utility.joinStrings(feed.voteCounts.values(), ","));
			// A null forwardedFrom becomes "" so the column always holds text.
			values.put(POLL_CLOSE_TIME,  feed.forwardedFrom == null ? "" :feed.forwardedFrom);
			values.put(IS_MULTI_VOTE_ALLOW,  feed.shared ? "Y" : "N");
			values.put(IS_POLL_COMMENT_ALLOW,  feed.cached ? "Y" : "N");
		}
		else
		{
			values.put(POLL_OPTIONS_LIST,  "");
			values.put(VOTE_COUNT_LIST,  "");
			values.put(POLL_CLOSE_TIME,  "");
			values.put(IS_MULTI_VOTE_ALLOW,  "N");
			values.put(IS_POLL_COMMENT_ALLOW,  "N");
		}
		
		// Quiz columns are filled only for viewType "QZ" or "SU", ignoring case, and the loader
		// reads them back under the same test. QUIZ_ID appears only in this branch, so for other
		// types the insert leaves it to the column default.
		if(feed.viewType != null &&
			(feed.viewType.equalsIgnoreCase("QZ") ||
					feed.viewType.equalsIgnoreCase("SU")))
		{
			values.put(QUIZ_ID,  feed.quoteText);
			values.put(IS_QUIZ_ENABLED, feed.quoted ? "Y": "N");
			values.put(IS_QUIZ_MAN, feed.reported ? "Y": "N");
			
			values.put(QUIZ_END_DATE,  feed.sourceId);
			values.put(QUIZ_QUES_COUNT,  feed.likeCount);
			values.put(QUIZ_ANS_COUNT,  feed.dislikeCount);
			values.put(IS_QUIZ_COMPLETED,  feed.replyToIndex);
			values.put(QUIZ_COMPL_TIME,  feed.signature);
			// recipients are joined with "," and the loader splits them on "," again, so a name
			// that contains a comma would come back as two names.
			values.put(QUIZ_PLAYERS_NAME,  TextUtils.join(",", feed.recipients));
			
			values.put(QUIZ_PLAYERS_HIDDEN_COUNT,  feed.location);
			
			values.put(FEED_SUBCATEGORY,  feed.title);
		}
		else
		{
			values.put(IS_QUIZ_ENABLED, "");
			values.put(IS_QUIZ_MAN, "");
			
			values.put(QUIZ_END_DATE,  "");
			values.put(QUIZ_QUES_COUNT,  0);
			values.put(QUIZ_ANS_COUNT,  0);
			// For non-quiz rows, IS_QUIZ_COMPLETED defaults to -1, whereas the two count columns
			// default to 0.
			values.put(IS_QUIZ_COMPLETED, -1);
			values.put(QUIZ_COMPL_TIME,  "");
			values.put(QUIZ_PLAYERS_NAME,  "");
			
			values.put(QUIZ_PLAYERS_HIDDEN_COUNT,  "");
			
			values.put(FEED_SUBCATEGORY,  "");
		}
		
		// A null draftText is stored as "", so TILE_URL always holds text.
		values.put(TILE_URL,  feed.draftText == null ? "": feed.draftText);
		return  values;
	}

	/**
	 * Inserts one feed and its children into tableName and returns the row id from
	 * SQLiteDatabase.insert, which is -1 on failure. The instanceof tests run in this order:
	 * AllTypeFeed rows get its members joined, ChatThread rows get its contacts joined, and any
	 * other MessageItem is stored as regular with empty name and id lists. UPDATED_AT is the
	 * null-column hack passed to insert.
	 */
	public static long insertFeed(SQLiteDatabase db, MessageItem feed, String tableName)
	{
		long id;

		if ( feed instanceof AllTypeFeed )
		{
			id = db.insert(tableName, UPDATED_AT, toContentValues(feed, PrefKeys.FEED_KIND_ALL_TYPE, joinNames(((AllTypeFeed)feed).members), joinFeedIds(((AllTypeFeed)feed).members)));
		}
		else if ( feed instanceof ChatThread )
		{
			id = db.insert(tableName, UPDATED_AT, toContentValues(feed, PrefKeys.FEED_KIND_CHAT_THREAD, joinNames(((ChatThread)feed).contacts), joinFeedIds(((ChatThread)feed).contacts)));
		}
		else
		{
			id = db.insert(tableName, UPDATED_AT, toContentValues(feed, PrefKeys.FEED_KIND_REGULAR , "", ""));
		}
		
		// Comments and attachments are inserted whether or not the feed insert succeeded, each
		// tied to the parent through feed.name.
		if(feed.comments.size()>0)
		{
			int size = feed.comments.size();

			for(int i = 0; i < size; i++)
			{
				CommentTable.insertCommentWithAttachments(db, feed.comments.get(i),feed.name);
			}
		}
		if(feed.attachments.size()>0)
		{
			int size = feed.attachments.size();
	
			for(int i = 0; i < size; i++)
			{
				// -1L is passed here, and loadToCache2 passes the same -1L to loadAttachments, so
				// a change on one side must be made on the other.
				AttachmentTable.insertAttachment(db, feed.attachments.get(i),feed.name,-1L);
			}
		}
		return id;
	}
	
	private static long insertIntoFeedTable(SQLiteDatabase db, MessageItem feed)
	{
		return insertFeed(db, feed, FEED_TABLE);
	}
	
	public static void loadAllToCache(SQLiteDatabase db)
	{
		loadToCache2(db, FEED_TABLE);
	}

	/**
	 * Reads every row of tableName into memory objects and hands each one to addToCache. The query
	 * has no ORDER BY, so the order in which rows reach the caches is whatever SQLite returns. The
	 * cursor is closed in the finally block.
	 */
	protected static void loadToCache2(SQLiteDatabase db, String tableName)
	{
		String[] projection = getProjection();

		Cursor cursor = db.query(tableName, projection, null, null, null, null, null, null);
		try {
		if (cursor != null )
		{
			int size = cursor.getCount();
			if(size > 0)
			{
				cursor.moveToFirst();
				// The updating flag is raised only when at least one row exists, before the first
				// object is built.
				ChatDataManager.setUpdating(true);
				MessageItem feed=null;
				do
				{
					// Rows whose FEED_ID is "dummy" (any case) are skipped. In a do-while loop,
					// continue jumps to the moveToNext() condition, so the loop goes on with the
					// next row.
					if(cursor.getString(cursor.getColumnIndex(FeedTable.FEED_ID)).equalsIgnoreCase("dummy")) continue;
					
					// The stored kind code chooses the class. Chat threads and all-type feeds are
					// rebuilt from fewer columns than regular feeds, and their flags stay as raw
					// strings.
					if(cursor.getInt(cursor.getColumnIndex(FeedTable.IS_DIRECT_MESSAGE))==PrefKeys.FEED_KIND_CHAT_THREAD)
					{
						String id = cursor.getString(cursor.getColumnIndex(FeedTable.FEED_ID));
						String feedType = cursor.getString(cursor.getColumnIndex(FeedTable.FEED_TYPE));
						String name = cursor.getString(cursor.getColumnIndex(FeedTable.NAME));
						String message = cursor.getString(cursor.getColumnIndex(FeedTable.FEED));
						String convId =  cursor.getString(cursor.getColumnIndex(FeedTable.CONV_ID));
						String convName = cursor.getString(cursor.getColumnIndex(FeedTable.CONV_NAME));
						String fromId = cursor.getString(cursor.getColumnIndex(FeedTable.FROM_USER_ID));
						String toId = cursor.getString(cursor.getColumnIndex(FeedTable.TO_USER_ID));
						String conversationType = cursor.getString(cursor.getColumnIndex(FeedTable.PLATFORM));
						String createdAt = cursor.getString(cursor.getColumnIndex(FeedTable.CREATED_AT));
						String isLocked = cursor.getString(cursor.getColumnIndex(FeedTable.IS_LOCKED));
						String category = cursor.getString(cursor.getColumnIndex(FeedTable.CATEGORY));
						String option1 = cursor.getString(cursor.getColumnIndex(FeedTable.LABEL1));
						String option2 = cursor.getString(cursor.getColumnIndex(FeedTable.LABEL2));
						String option3 = cursor.getString(cursor.getColumnIndex(FeedTable.LABEL3));
						String title = cursor.getString(cursor.getColumnIndex(FeedTable.TITLE));
						String image = cursor.getString(cursor.getColumnIndex(FeedTable.IMAGE_URL));
						// Only the exact string "Y" gives true, which matches what toContentValues
						// writes.
						boolean isPushed = cursor.getString(cursor.getColumnIndex(FeedTable.IS_PUSHED)).equals("Y");
						String yourVote = cursor.getString(cursor.getColumnIndex(FeedTable.YOUR_VOTE));
						String pollClosed = cursor.getString(cursor.getColumnIndex(FeedTable.IS_POLL_CLOSED));
						String url = cursor.getString(cursor.getColumnIndex(FeedTable.URL));
						cursor.getString(cursor.getColumnIndex(FeedTable.IS_WATCHED));
						// For chat threads the displayed recipient text comes from
						// TO_USER_NAMELIST, the joined contact names, not from TO_USER_NAME.
						String toUserName = cursor.getString(cursor.getColumnIndex(FeedTable.TO_USER_NAMELIST));
						int likeCount =cursor.getInt(cursor.getColumnIndex(FeedTable.LIKE_COUNT));
						String isLiked = cursor.getString(cursor.getColumnIndex(FeedTable.IS_LIKED));
						
						
						// This constructor receives the literal "N" in the position where the
						// all-type branch passes "Y".
						feed= new ChatThread(id, feedType, name, message, convId, convName, fromId, toId, conversationType,createdAt,isLocked, category, option1, option2, option3, title, image, isPushed,yourVote  , pollClosed,"N",url,toUserName,likeCount,isLiked);
						((ChatThread)feed).removeAttachment(cursor.getString(cursor.getColumnIndex(FeedTable.TO_USER_IDLIST)));
					}
					
					else if(cursor.getInt(cursor.getColumnIndex(FeedTable.IS_DIRECT_MESSAGE))==PrefKeys.FEED_KIND_ALL_TYPE)
					{
						String id = cursor.getString(cursor.getColumnIndex(FeedTable.FEED_ID));
						String feedType = cursor.getString(cursor.getColumnIndex(FeedTable.FEED_TYPE));
						String name = cursor.getString(cursor.getColumnIndex(FeedTable.NAME));
						String message = cursor.getString(cursor.getColumnIndex(FeedTable.FEED));
						String convId =  cursor.getString(cursor.getColumnIndex(FeedTable.CONV_ID));
						String convName = cursor.getString(cursor.getColumnIndex(FeedTable.CONV_NAME));
						String fromId = cursor.getString(cursor.getColumnIndex(FeedTable.FROM_USER_ID));
						String toId = cursor.getString(cursor.getColumnIndex(FeedTable.TO_USER_ID));
						String conversationType = cursor.getString(cursor.getColumnIndex(FeedTable.PLATFORM));
						String createdAt = cursor.getString(cursor.getColumnIndex(FeedTable.CREATED_AT));
						String isLocked = cursor.getString(cursor.getColumnIndex(FeedTable.IS_LOCKED));
						String category = cursor.getString(cursor.getColumnIndex(FeedTable.CATEGORY));
						String option1 = cursor.getString(cursor.getColumnIndex(FeedTable.LABEL1));
						String option2 = cursor.getString(cursor.getColumnIndex(FeedTable.LABEL2));
						String option3 = cursor.getString(cursor.getColumnIndex(FeedTable.LABEL3));
						String title = cursor.getString(cursor.getColumnIndex(FeedTable.TITLE));
						String image = cursor.getString(cursor.getColumnIndex(FeedTable.IMAGE_URL));
						boolean isPushed = cursor.getString(cursor.getColumnIndex(FeedTable.IS_PUSHED)).equals("Y");
						String yourVote = cursor.getString(cursor.getColumnIndex(FeedTable.YOUR_VOTE));
						String pollClosed = cursor.getString(cursor.getColumnIndex(FeedTable.IS_POLL_CLOSED));
						String url = cursor.getString(cursor.getColumnIndex(FeedTable.URL));
						cursor.getString(cursor.getColumnIndex(FeedTable.IS_WATCHED));
						String toUserName = cursor.getString(cursor.getColumnIndex(FeedTable.TO_USER_NAMELIST));
						int likeCount =cursor.getInt(cursor.getColumnIndex(FeedTable.LIKE_COUNT));
						String isLiked = cursor.getString(cursor.getColumnIndex(FeedTable.IS_LIKED));
						feed= new AllTypeFeed(id, feedType, name, message, convId, convName, fromId, toId, conversationType,createdAt,isLocked, category, option1, option2, option3, title, image, isPushed,yourVote  , pollClosed,"Y",url,toUserName,likeCount,isLiked);
						((AllTypeFeed)feed).setUserIdList(cursor.getString(cursor.getColumnIndex(FeedTable.TO_USER_IDLIST)));
					}
					else if(cursor.getInt(cursor.getColumnIndex(FeedTable.IS_DIRECT_MESSAGE))==PrefKeys.FEED_KIND_REGULAR)
					{
						String id = cursor.getString(cursor.getColumnIndex(FeedTable.FEED_ID));
						String feedType = cursor.getString(cursor.getColumnIndex(FeedTable.FEED_TYPE));
						String name = cursor.getString(cursor.getColumnIndex(FeedTable.NAME));
						String message = cursor.getString(cursor.getColumnIndex(FeedTable.FEED));
						String messageLess = cursor.getString(cursor.getColumnIndex(FeedTable.FEED_MESSAGE));
						String convId =  cursor.getString(cursor.getColumnIndex(FeedTable.CONV_ID));
						String convName = cursor.getString(cursor.getColumnIndex(FeedTable.CONV_NAME));
						String fromId = cursor.getString(cursor.getColumnIndex(FeedTable.FROM_USER_ID));
						String toId = cursor.getString(cursor.getColumnIndex(FeedTable.TO_USER_ID));
						String toUserName = cursor.getString(cursor.getColumnIndex(FeedTable.TO_USER_NAME));
						String conversationType = cursor.getString(cursor.getColumnIndex(FeedTable.PLATFORM));
						String createdAt = cursor.getString(cursor.getColumnIndex(FeedTable.CREATED_AT));
						boolean isLocked = cursor.getString(cursor.getColumnIndex(FeedTable.IS_LOCKED)).equals("Y");
						String category = cursor.getString(cursor.getColumnIndex(FeedTable.CATEGORY));
						String option1 = cursor.getString(cursor.getColumnIndex(FeedTable.LABEL1));
						String option2 = cursor.getString(cursor.getColumnIndex(FeedTable.LABEL2));
						String option3 = cursor.getString(cursor.getColumnIndex(FeedTable.LABEL3));
						int vote1 = cursor.getInt(cursor.getColumnIndex(FeedTable.LABEL1_VOTE));
						int vote2 = cursor.getInt(cursor.getColumnIndex(FeedTable.LABEL2_VOTE));
						cursor.getInt(cursor.getColumnIndex(FeedTable.LABEL3_VOTE));
						String title = cursor.getString(cursor.getColumnIndex(FeedTable.TITLE));
						String image = cursor.getString(cursor.getColumnIndex(FeedTable.IMAGE_URL));
						boolean isPushed = cursor.getString(cursor.getColumnIndex(FeedTable.IS_PUSHED)).equals("Y");
						String yourVote = cursor.getString(cursor.getColumnIndex(FeedTable.YOUR_VOTE));
						boolean pollClosed = cursor.getString(cursor.getColumnIndex(FeedTable.IS_POLL_CLOSED)).equals("Y");
						String url = cursor.getString(cursor.getColumnIndex(FeedTable.URL));
						boolean isWatched =  cursor.getString(cursor.getColumnIndex(FeedTable.IS_WATCHED)).equals("Y");
						int likeCount =cursor.getInt(cursor.getColumnIndex(FeedTable.LIKE_COUNT));
						boolean isLiked = cursor.getString(cursor.getColumnIndex(FeedTable.IS_LIKED)).equals("Y");
						feed= new MessageItem(id, feedType, name, message, messageLess, convId, convName, fromId, toId, toUserName, conversationType,createdAt,isLocked, category, option1, option2, option3, vote1,vote2, title, image, isPushed,yourVote  , pollClosed,url,isWatched,likeCount,isLiked);
					}
	
					cursor.getLong(cursor.getColumnIndex(_ID));
					// From here on, every kind of feed gets the same extra fields, reading back
					// the columns that toContentValues filled from these same fields.
					feed.agency = cursor.getString( cursor.getColumnIndex( FeedTable.DOC_ID ) );
					
					feed.sortLabel = cursor.getString( cursor.getColumnIndex( FeedTable.ACT_IMG_URL ) );
					
					feed.bucket = cursor.getString( cursor.getColumnIndex( FeedTable.BOOKMARK_SUBCAT ) );
					feed.visibility = cursor.getString( cursor.getColumnIndex( FeedTable.PRJ_FEED_VISIBILITY ) );
					feed.isSystem = cursor.getString( cursor.getColumnIndex( FeedTable.IS_SECRET )).equals("Y");
					feed.errorCode  = cursor.getString( cursor.getColumnIndex( FeedTable.FEED_EVENT_RSVP_VALUE ));
					
					feed.eventId  = cursor.getString( cursor.getColumnIndex( FeedTable.FEED_EVENT_ID ));
					feed.expiryStart  = cursor.getString( cursor.getColumnIndex( FeedTable.FEED_EVENT_START_DATE ));
					feed.expiryDate  = cursor.getString( cursor.getColumnIndex( FeedTable.FEED_EVENT_END_DATE ));
					feed.expiryTime  = cursor.getString( cursor.getColumnIndex( FeedTable.FEED_EVENT_TITLE ));
					
					feed.extraLabel  = cursor.getString( cursor.getColumnIndex( FeedTable.FEED_EVENT_LOCATION ));
					feed.extraNote  = cursor.getString( cursor.getColumnIndex( FeedTable.FEED_EVENT_NOTE ));
					
					feed.attachmentCount = cursor.getInt( cursor.getColumnIndex( FeedTable.COMMENT_COUNT ) );
					
					// UPDATED_AT was stored as a long, so getString returns its decimal text. For
					// example, a null parentId saved as 0 comes back as "0", not null.
					feed.parentId=cursor.getString(cursor.getColumnIndex(FeedTable.UPDATED_AT));
					feed.summary=cursor.getString(cursor.getColumnIndex(FeedTable.RAW_TITLE));
					feed.subject=cursor.getString(cursor.getColumnIndex(FeedTable.MILESTONE_STATUS));
					feed.preview=cursor.getString(cursor.getColumnIndex(FeedTable.MILESTONE_DUEDATE));
					// This label is built only after summary and the other fields it reads have
					// been restored above, so these assignments must stay before it.
					feed.displayHtml = UiUtils.buildActivityLabel( feed.profileKey, feed.profileId, feed.fromId, feed.memberId, feed.viewType,feed.groupMembers,feed.summary, feed.type );
					feed.displayText = UiUtils.formatTextHtml( feed.displayName );
					
					feed.mobileUrl=cursor.getString(cursor.getColumnIndex(FeedTable.FULL_DETAILS_MOBILE_URL));
					feed.viewState=cursor.getInt( cursor.getColumnIndex( FeedTable.FEED_STATUS_TYPE ) );
					feed.generated=cursor.getString( cursor.getColumnIndex( FeedTable.IS_ACK_REQUIRED )).equals("Y");
					feed.flagged=cursor.getString( cursor.getColumnIndex( FeedTable.IS_ACKNOWLEDGED )).equals("Y");
					
					// TILE_URL passes through Utility.sanitizeUrl before it is assigned to
					// draftText.
					feed.draftText=Utility.sanitizeUrl(cursor.getString(cursor.getColumnIndex(FeedTable.TILE_URL)));
					if(feed.viewType != null && feed.viewType.equalsIgnoreCase("O"))
					{
						// Options are appended to whatever mentions the constructor left in the
						// list, not assigned to it.
						Vector<String> pollList = Utility.splitBy(cursor.getString(cursor.getColumnIndex(FeedTable.POLL_OPTIONS_LIST)),",");
						if(!pollList.isEmpty())
							feed.mentions.addAll(pollList);
						Vector<String> pollCountList = Utility.splitBy(cursor.getString(cursor.getColumnIndex(FeedTable.VOTE_COUNT_LIST)),",");
						// Counts are keyed by position. For example, "3,5" becomes {0:3, 1:5}.
						// Integer.parseInt throws on any element that is not an integer.
						for(int i=0; i < pollCountList.size(); i++)
						{
							int value = Integer.parseInt(pollCountList.get(i)+"");
							feed.voteCounts.put(i, value);
						}
						feed.forwardedFrom=cursor.getString(cursor.getColumnIndex(FeedTable.POLL_CLOSE_TIME));
						feed.shared=cursor.getString(cursor.getColumnIndex(FeedTable.IS_MULTI_VOTE_ALLOW)).equals("Y");
						feed.cached=cursor.getString(cursor.getColumnIndex(FeedTable.IS_POLL_COMMENT_ALLOW)).equals("Y");
					}
					
					if(feed.viewType != null &&
							(feed.viewType.equalsIgnoreCase("QZ") ||
									feed.viewType.equalsIgnoreCase("SU")))
					{
						feed.quoted=cursor.getString(cursor.getColumnIndex(FeedTable.IS_QUIZ_ENABLED)).equals("Y");
						feed.reported=cursor.getString(cursor.getColumnIndex(FeedTable.IS_QUIZ_MAN)).equals("Y");
						feed.sourceId=cursor.getString(cursor.getColumnIndex(FeedTable.QUIZ_END_DATE));
						feed.likeCount=cursor.getInt(cursor.getColumnIndex(FeedTable.QUIZ_QUES_COUNT));
						feed.dislikeCount=cursor.getInt(cursor.getColumnIndex(FeedTable.QUIZ_ANS_COUNT));
						feed.replyToIndex=cursor.getInt(cursor.getColumnIndex(FeedTable.IS_QUIZ_COMPLETED));
						feed.signature=cursor.getString(cursor.getColumnIndex(FeedTable.QUIZ_COMPL_TIME));
						
						feed.quoteText = cursor.getString(cursor.getColumnIndex(FeedTable.QUIZ_ID));
						String quizPlayerNames = cursor.getString(cursor.getColumnIndex(FeedTable.QUIZ_PLAYERS_NAME));
						// Splits the stored player names. "a,b" gives [a, b], "a" gives [a], and
						// "" gives an empty list. String.split drops trailing empty parts, so
						// "a,b," also gives [a, b].
						if(!quizPlayerNames .isEmpty() && quizPlayerNames.contains(","))
						{
							List<String> userNames = Arrays.asList(quizPlayerNames.split(","));
							feed.recipients = new ArrayList<String>(userNames);
						}
						else if(! quizPlayerNames.isEmpty())
						{
							 feed.recipients = new ArrayList<String>();
							 feed.recipients.add(quizPlayerNames);
						}
						else
						{
							 feed.recipients = new ArrayList<String>();
						}
						feed.location=cursor.getString(cursor.getColumnIndex(FeedTable.QUIZ_PLAYERS_HIDDEN_COUNT));
						
						feed.title=cursor.getString(cursor.getColumnIndex(FeedTable.FEED_SUBCATEGORY));
					}
					
					// Non-quiz feeds always get their comments loaded. Quiz and survey feeds get
					// comments and enabled=true only when Utility.isSpecialMessage accepts them,
					// and enabled=false otherwise. The enabled flag of non-quiz feeds is not
					// touched here.
					if(feed.viewType == null || (!feed.viewType.equalsIgnoreCase("QZ") && !feed.viewType.equalsIgnoreCase("SU")))
						feed.comments = CommentTable.loadComments(db, feed.name);
					else
					{
						if(Utility.isSpecialMessage(feed))
						{
							feed.comments = CommentTable.loadComments(db, feed.name);
							feed.enabled = true;
						}
						else
						{
							feed.enabled = false;
						}
					}
					// Attachments are loaded for every feed with the same -1L used when they were
					// inserted.
					feed.attachments = AttachmentTable.loadAttachments(db, feed.name,-1L);
					feed.hidden=cursor.getString(cursor.getColumnIndex(FeedTable.CONV_HAS_GUEST_USERS)).equals("Y");
					feed.isLocked();
					
					// The object is cached only after every field, comment and attachment has been
					// set, because the routing targets receive this same object.
					addToCache(feed, tableName);
				}while(cursor.moveToNext());
			}
		}			
		} finally {
	    cursor.close();
		}
	}

	/**
	 * Every feed goes into the shared feed map keyed by feed.name, so a later row with the same
	 * name replaces the earlier object there. The table name then picks one extra destination. A
	 * name that matches none of them, feed_table included, leaves the feed in the map only.
	 */
	private static void addToCache(MessageItem feed, String tableName) 
	{
		FeedManager.getFeedMap().put(feed.name, feed);
		
		if ( tableName.equals(PrimaryFeedTable.tableName) )
		{
			PrimaryFeedTable.addToCache(feed);
		}
		else if ( tableName.equals("secondary_feed_table") )
		{
			// The secondary table keeps every feed in typeTwoFeeds and adds only the ones with
			// markedNew set to typeTwoSection.
			FeedManager.getInstance().typeTwoFeeds.add( feed );
			if(feed.markedNew)
				FeedManager.getInstance().typeTwoSection.add( feed );
		}
		else if ( tableName.equals(MentionFeedTable.tableName) )
		{
			MentionFeedTable.addToCache(feed);
		}
		else if ( tableName.equals(WatchedFeedTable.tableName) )
		{
			WatchedFeedTable.cacheFeedItem(feed);
		}
		else if ( tableName.equals(DirectMessageFeedTable.TABLE_NAME) )
		{
			DirectMessageFeedTable.processFeedItem(feed);
		}
		else if ( tableName.equals(CompanyNewsFeedContract.TABLE_NAME) )
		{
			FeedManager.commentFeeds.add(feed);
		}
	}
	
	private static Cursor queryById(SQLiteDatabase db, long id)
	{
		return queryById(db, id, FEED_TABLE);
	}

	/**
	 * The id is a long concatenated into the WHERE clause, so it needs no quoting. The caller owns
	 * the returned cursor and must close it.
	 */
	protected static Cursor queryById(SQLiteDatabase db, long id, String tableName)
	{
		return db.query(tableName, getProjection(), _ID + "=" + id, null, null, null, null, null);
	}

	/**
	 * Removes only this table's rows. Likes, attachments and comments are left as they are, unlike
	 * clearTables.
	 */
	public static void deleteAll(SQLiteDatabase db)
	{
		db.execSQL("DELETE FROM " + FEED_TABLE);
	}

	public static void clearTables(SQLiteDatabase db)
	{
		clearTable(db, FEED_TABLE, true);
	}
	
	/**
	 * With isFeedTable true, all rows of like_table and attachment_table are deleted, not only
	 * those linked to tableName, and CommentTable.clearDocComments is called with 0, 0. The child
	 * tables are cleared before the main table.
	 */
	protected static void clearTable(SQLiteDatabase db, String tableName, boolean isFeedTable)
	{
		if ( isFeedTable )
		{
			db.execSQL("DELETE FROM like_table");
			db.execSQL("DELETE FROM attachment_table");
			CommentTable.clearDocComments(db,0,0);
		}
		db.execSQL("DELETE FROM " + tableName);
	}
	
	public static void insertDummyRecord(SQLiteDatabase db)
	{
		// Builds a regular-kind row whose feed id is "dummy". One constructor argument is the
		// current time in milliseconds as text. loadToCache2 skips rows with this id, so the row
		// never reaches the caches.
		ContentValues values = toContentValues(new MessageItem("dummy", "", "", "", "", "", "", "", "", ""+ System.currentTimeMillis(), "", "", "", "", "", "", "", false, "", "", "", "", 0,""), PrefKeys.FEED_KIND_REGULAR, "", "");
		db.insert(FEED_TABLE, FeedTable.UPDATED_AT, values);
	}

	public static boolean isDummyRecordAvailable2(SQLiteDatabase db, String tabName)
	{
		// Despite the parameter name, tabName is matched against FEED_ID in feed_table as a bound
		// argument. The method returns true when at least one row has that id.
		Cursor cursor = db.rawQuery("SELECT " + FEED_ID + " FROM " + FEED_TABLE + " WHERE " + FEED_ID + " = ?", new String[]{String.valueOf(tabName)});
		if(cursor.getCount() == 0)
		{
			cursor.close();
			return false;
		}
		
		cursor.close();
		return true;
	}
	
	/**
	 * Lists every column that the loader and the update helpers read. Cursor.getColumnIndex
	 * returns -1 for a column missing from the projection, so a new column must be added here as
	 * well as in toContentValues and loadToCache2.
	 */
	protected static  String[] getProjection()
	{
		String[] projection = {
				FEED_ID, 
				TITLE, 
				CATEGORY, 
				LABEL1, 
				LABEL2, 
				LABEL3, 
				LABEL1_VOTE,
				LABEL2_VOTE,
				LABEL3_VOTE,
				YOUR_VOTE, 
				IS_POLL_CLOSED, 
				FEED_TYPE, 
				NAME, 
				FEED_MESSAGE, 
				FEED, 
				CONV_ID, 
				FROM_USER_ID, 
				TO_USER_ID, 
				PLATFORM, 
				CREATED_AT, 
				IS_LOCKED, 
				CONV_NAME, 
				IS_PUSHED, 
				TO_USER_NAME,
				IMAGE_URL,
				_ID,
				URL,
				IS_WATCHED,
				LIKE_COUNT,
				IS_LIKED,
				ACT_IMG_URL,
				DOC_ID,BOOKMARK_SUBCAT,PRJ_FEED_VISIBILITY,IS_SECRET,
				FEED_EVENT_RSVP_VALUE,
				FEED_EVENT_ID,FEED_EVENT_START_DATE,FEED_EVENT_END_DATE,FEED_EVENT_TITLE,
				FEED_EVENT_LOCATION,FEED_EVENT_NOTE,
				COMMENT_COUNT,UPDATED_AT,RAW_TITLE,MILESTONE_STATUS,MILESTONE_DUEDATE,TO_USER_NAMELIST,TO_USER_IDLIST,
				IS_DIRECT_MESSAGE,FEED_STATUS_TYPE,POLL_OPTIONS_LIST,VOTE_COUNT_LIST,POLL_CLOSE_TIME,
				IS_MULTI_VOTE_ALLOW,IS_POLL_COMMENT_ALLOW,FULL_DETAILS_MOBILE_URL,IS_ACK_REQUIRED,IS_ACKNOWLEDGED,
				CONV_HAS_GUEST_USERS,TILE_URL, QUIZ_ID, IS_QUIZ_ENABLED, IS_QUIZ_MAN, QUIZ_END_DATE, QUIZ_QUES_COUNT,
				QUIZ_ANS_COUNT, IS_QUIZ_COMPLETED, QUIZ_COMPL_TIME, QUIZ_PLAYERS_NAME, QUIZ_PLAYERS_HIDDEN_COUNT, FEED_SUBCATEGORY
				};
		return projection;
	}

	private static void updateUnreadFlagDefault(SQLiteDatabase db, String id, String unread)
	{
		updateUnreadFlag2(db, id, unread, FEED_TABLE);
	}

	/**
	 * Sets IS_PUSHED to the given value on rows whose FEED_ID equals id. The update inside the
	 * loop targets all rows with that id, so with n matching rows the same update runs n times and
	 * leaves the same result.
	 */
	public static void updateUnreadFlag2(SQLiteDatabase db, String id, String unread, String tableName)
	{
		String[] projection = getProjection();			
		String selection = FEED_ID + "=?";
		String[] selectionArgs = {String.valueOf(id)};
		Cursor cursor = db.query(tableName, projection, selection, selectionArgs, null, null, null, null);
		if (cursor!=null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				ContentValues values = new ContentValues();
				values.put(IS_PUSHED, unread);
				db.update(tableName, values, FEED_ID + "=?", selectionArgs);
			}while(cursor.moveToNext());			
			cursor.close();
		}
		
		// This closes the cursor when the query matched no rows, because the close inside the if
		// block runs only for a non-empty result.
		if (cursor!=null && !cursor.isClosed())
		{
			cursor.close();
		}
	}

	private static void updateAllUnreadFlagDefault(SQLiteDatabase db, String is_pushed)
	{
		updateAllUnreadFlag2(db, is_pushed, FEED_TABLE);
	}

	/**
	 * Resets IS_PUSHED to "N" on every row whose current IS_PUSHED equals is_pushed, using one
	 * update per row by FEED_ID. For example, passing "Y" turns every "Y" row into "N".
	 */
	public static void updateAllUnreadFlag2(SQLiteDatabase db, String is_pushed, String tableName)
	{
		String[] projection = getProjection();			
		String selection = IS_PUSHED + "=?";
		Cursor cursor = db.query(tableName, projection, selection, new String[]{String.valueOf(is_pushed)}, null, null, null, null);
		if (cursor!=null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			do
			{
				ContentValues values = new ContentValues();
				String id = cursor.getString(cursor.getColumnIndex(FEED_ID));
				values.put(IS_PUSHED, "N");
				db.update(tableName, values, FEED_ID + "=?", new String[]{String.valueOf(id)});
			}while(cursor.moveToNext());			
			cursor.close();
		}
		
		if (cursor!=null && !cursor.isClosed())
		{
			cursor.close();
		}
	}
	// Comma-separated names of the list, leaving out the current user when others are present
	protected static String joinNames( ArrayList<? extends Contact> list )
	{
		// contact.name is compared with the current user id, but contact.fullName is what gets
		// appended. The user is skipped only when the list has more than one entry. For example,
		// [me, Ann, Bob] gives ",Ann,Bob" and then "Ann,Bob". An empty list returns "".
		String temp="";
		for(Contact contact: list)
		{
			if(list.size()>1 && contact.name.equals(Engage.currentUserId)) continue;
			temp=temp+","+contact.fullName;
		}
		// The text is built with a leading comma, which this substring removes.
		if(temp.length()>2)
		temp=temp.substring(1, temp.length());
		return temp;
	}
	// Comma-separated ids of the list, leaving out the current user when others are present
	protected static String joinFeedIds( ArrayList<? extends Contact> list )
	{
		// Uses the same skip rule as joinNames but appends contact.name. For example, [me, u1, u2]
		// gives "u1,u2", while a list holding only the current user gives that user's id.
		String temp="";
		for(Contact contact: list)
		{
			if(list.size()>1 && contact.name.equals(Engage.currentUserId)) continue;
			temp=temp+","+contact.name;
		}
		// Any non-empty result starts with the comma added before the first id, and this strips
		// it.
		if(temp.length()>0)
		temp=temp.substring(1, temp.length());
		return temp;
	}
}
