/*
 * Persists feed comments in a SQLite table and rebuilds Message2 objects from it. Two flags split
 * the rows. isDocComment is 1 for rows written through insertComment and insertDocComment and 0
 * for the other insert paths, and isDocSaved marks which doc comments are kept.
 * insertCommentWithAttachments also writes each attachment through AttachmentTable, keyed by the
 * feed id and the new comment row id, and loadComments reads them back using each row's _ID.
 * clearDocComments removes attachments through AttachmentTable before it deletes the matching
 * comments.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.ms.engage.utils.UiUtils;

import java.util.Vector;

public final class CommentTable implements BaseColumns {

  public static final String tableName  =  "comment_table";

	public static final String messageColumn = "message";
	public static final String fromUserIdColumn = "from_user_id";
	public static final String platformColumn = "platform";
	public static final String createdAtColumn = "created_at";
	public static final String updatedAtColumn = "updated_at";
  public static final String commentIdColumn = "comment_id";
	public static final String feedIdColumn = "feed_id";
	public static final String nameColumn = "name";
	public static final String feedMessageColumn = "feed_message";
	public static final String isDocCommentColumn = "isDocComment";
	public static final String isDocSavedColumn = "isDocSaved";
	public static final String likeCountColumn = "like_count";
	public static final String iLikeItColumn = "i_like_it";
	public static final String senderImgUrlColumn = "sender_img_url";
	public static final String titleColumn = "title";
	public static final String titleForFeedColumn = "title_for_feed";
	public static final String commentTypeColumn = "comment_type";

	
	/**
	 * Stores a doc comment. Both timestamps are optional and are parsed as longs only when
	 * non-empty, so a non-numeric string throws NumberFormatException.
	 */
	public static long insertComment
	(
			SQLiteDatabase db, 
			String commentId, 
			String name, 
			String message, 
			String fromUserId,
			String platform,
			String createdAt, 
			String updatedAt,
			String feedMessage, 
			String feedId, 
			int docSaved, 
			int likeCount, 
			boolean iLikeit,
			String imgUrl,
			String title,
			String titleForFeed,
			int commentType
			){
			
			ContentValues values = new ContentValues();
			
			values.put(commentIdColumn, commentId);
			values.put(nameColumn, name);
			values.put(messageColumn, message);
			values.put(feedMessageColumn, feedMessage);
			values.put(fromUserIdColumn, fromUserId);
			values.put(platformColumn, platform);
			
			if(createdAt!= null && createdAt.length()> 0)
				values.put(createdAtColumn, Long.parseLong(createdAt));
			
			if(updatedAt != null && updatedAt.length()> 0)
				values.put(updatedAtColumn, Long.parseLong(updatedAt));
			
			values.put(feedIdColumn, feedId);
			values.put(isDocCommentColumn, 1);   // Marking comment as Doc comment
			values.put(isDocSavedColumn, docSaved);
			values.put(likeCountColumn, likeCount);
			values.put(iLikeItColumn, iLikeit ? 1 : 0);
			values.put(senderImgUrlColumn, imgUrl);
			values.put(titleColumn, title);
			values.put(titleForFeedColumn, titleForFeed);
			values.put(commentTypeColumn, commentType);

			// updated_at is passed as the null-column hack; returns the new row id, or -1 on
			// failure.
			return db.insert(tableName, updatedAtColumn, values);
			
			
	}
	
	/**
	 * Unlike insertComment, this parses both timestamps unconditionally, so an empty or null value
	 * throws NumberFormatException, and it writes both doc flags as 0.
	 */
	private static long insertCommentRow
	(
			SQLiteDatabase db,
			String commentId, 
			String name, 
			String message, 
			String fromUserId,
			String platform,
			String createdAt, 
			String updatedAt,
			String feedMessage,
			String feedId,
			int likeCount,
			boolean iLikeit,
			String imgUrl,
			String title,
			String titleForFeed,
			int commentType
			) 
	{
		ContentValues values = new ContentValues();
		values.put(commentIdColumn, commentId);
		values.put(nameColumn, name);
		values.put(messageColumn, message);
		values.put(feedMessageColumn, feedMessage);
		values.put(fromUserIdColumn, fromUserId);
		values.put(platformColumn, platform);
		values.put(createdAtColumn, Long.parseLong(createdAt));
		values.put(updatedAtColumn, Long.parseLong(updatedAt));
		values.put(feedIdColumn, feedId);
		values.put(isDocCommentColumn, 0);
		values.put(isDocSavedColumn, 0);
		values.put(likeCountColumn, likeCount);
		values.put(iLikeItColumn, iLikeit ? 1 : 0);
		values.put(senderImgUrlColumn, imgUrl);
		values.put(titleColumn, title);
		values.put(titleForFeedColumn, titleForFeed);
		values.put(commentTypeColumn, commentType);

		return db.insert(tableName, updatedAtColumn, values);
	}
	
	/**
	 * inserts a comment together with its attachments
	 * @param id
	 *            the feed the comment belongs to
	 * @return the row id of the inserted comment
	 */
	public static long insertCommentWithAttachments(SQLiteDatabase db, final Message2 msg, final String id)
	{	
		// Message2 fields map to columns in the same order in which insertDocComment passes them
		// to insertComment; for example, feedId goes to the name column and messageText to the
		// message column.
		String commentId =  msg.commentId;
		String senderId =	msg.feedId;
		String senderName =  msg.messageText;
		String displayTozt =  msg.senderName;
		String udName =  msg.folderId;
		String timestamp =  msg.displayTime;
		String query =  msg.timestamp;
		String feedMessage = msg.formattedText;
		int docCommnet = 0;
		int likeCount =  msg.lineCount;
		boolean iLikeit =  msg.isLocalChanged;
		String imgUrl = msg.uuid;
		String title =  msg.formattedName;
		String titleForFeed =  msg.formattedBody;
		int commentType =  msg.typeCode;
		
		ContentValues values = new ContentValues();
		values.put(commentIdColumn, commentId);
		values.put(nameColumn, senderId);
		values.put(messageColumn, senderName);
		values.put(feedMessageColumn, feedMessage);
		values.put(fromUserIdColumn, displayTozt);
		values.put(platformColumn, udName);
		// Both timestamps must be numeric strings, or Long.parseLong throws NumberFormatException.
		values.put(createdAtColumn, Long.parseLong(timestamp));
		values.put(updatedAtColumn, Long.parseLong(query));
		values.put(feedIdColumn, id);
		values.put(isDocCommentColumn, 0);
		values.put(isDocSavedColumn, docCommnet); // docCommnet = 0
		values.put(likeCountColumn, likeCount);
		values.put(iLikeItColumn, iLikeit ? 1 : 0);
		values.put(senderImgUrlColumn, imgUrl);
		values.put(titleColumn, title);
				
		values.put(titleForFeedColumn, titleForFeed);
		values.put(commentTypeColumn, commentType);
		
		long insId = db.insert(tableName, updatedAtColumn, values);
		
		// Each attachment is stored with the caller's feed id and this comment's new row id, which
		// loadComments later passes to AttachmentTable.loadAttachments as _ID.
		int size =  msg.attachments.size();
		if(size > 0)
		{
			for (int index = 0; index < size; ++index)
			{
				AttachmentTable.insertAttachment(db,  msg.attachments.get(index), id, insId);
			}
		}

		return insId;

	}

	/**
	 * Passes the numeric id as the feed id string and docCommnet as the saved flag, so the row is
	 * stored with isDocComment 1.
	 */
	private static long insertDocComment
		(SQLiteDatabase db,
			Message2 value, 
			long id, 
			int docCommnet) 
	{
		return insertComment
				(db, 
				value.commentId, 
				value.feedId, 
				value.messageText, 
				value.senderName, 
				value.folderId, 
				value.displayTime, 
				value.timestamp, 
				value.formattedText, 
				String.valueOf(id), 
				docCommnet, 
				value.lineCount, 
				value.isLocalChanged, 
				value.uuid, 
				value.formattedName, 
				value.formattedBody,
				value.typeCode
				);
	}

	/**
	 * Returns every comment for the feed as a KeyedVector, in the order the query yields them, or
	 * an empty collection when none match.
	 */
	public static KeyedVector<Message2> loadComments(SQLiteDatabase db,String id) {
		Cursor c = db.query(
				tableName, commentColumns(), feedIdColumn + "=?", new String[] { String.valueOf(id) }, null, null, null, null
		);
		KeyedVector<Message2> messages = new KeyedVector<Message2>();
		if (c != null) {
			int size = c.getCount();
			new StringBuilder("loadToCache() :: size : ").append(size).append(" , with id: ").append(id);
			if(size > 0)
			{
				c.moveToFirst();
				do {
					Message2 message = new Message2(	
					c.getString(c.getColumnIndex(commentIdColumn)),
					c.getString(c.getColumnIndex(messageColumn)),
					c.getString(c.getColumnIndex(fromUserIdColumn)),
					c.getString(c.getColumnIndex(platformColumn)),
					c.getString(c.getColumnIndex(updatedAtColumn)),
					c.getString(c.getColumnIndex(nameColumn)),
					c.getString(c.getColumnIndex(feedMessageColumn))
							);
					// Attachments are looked up by this feed id and the comment's row _ID, the
					// same keys insertCommentWithAttachments used when it stored them.
					message.attachments = AttachmentTable.loadAttachments(db, id, c.getLong(c.getColumnIndex(_ID)));
					// A stored like flag of 1 becomes true; any other value becomes false.
					message.isLocalChanged = 	c.getShort(c.getColumnIndex(iLikeItColumn)) == 1 ? true: false;
					message.lineCount = c.getInt(c.getColumnIndex(likeCountColumn));
					message.uuid =  c.getString(c.getColumnIndex(senderImgUrlColumn));
					message.typeCode =  c.getInt(c.getColumnIndex(commentTypeColumn));
					// displayTime comes from created_at, while updated_at was passed to the
					// constructor.
					message.displayTime  = c.getString(c.getColumnIndex(createdAtColumn));

		            FeedManager.getInstance();
		            MessageItem f = FeedManager.findFeed(c.getString(c.getColumnIndex(feedIdColumn)));
					// Only feeds whose viewType is "Z" get the formatted name and the bold label;
					// for other comments this loop leaves those fields unset.
					if(f!=null && f.viewType!=null && f.viewType.equals("Z"))
					{
						message.formattedName = Message2.formatRecipient(message.senderName, message.feedId);
						message.formattedBody = UiUtils.buildCommentLabelBold(message, message.senderName, message.feedId);
					}

					messages.add(message);
							
				} while (c.moveToNext());
			}
			c.close();
		}
		return messages;
	}
	/**
	 * loads only doc-comments
	 */
	public static Vector<Message2> loadDocComments(SQLiteDatabase db,String id)
	{
		// Both doc flags must be 1, so doc comments stored with isDocSaved 0 are skipped; for id 7
		// the filter is feed_id=? with argument "7" AND isDocComment=1 AND isDocSaved=1.
		String selection = feedIdColumn + "=? AND " + isDocCommentColumn + "=" + 1 + " AND " + isDocSavedColumn + "=" + 1;
		Cursor c = db.query(tableName, commentColumns(), selection, new String[] { String.valueOf(id) }, null, null, null, null);
		
		Vector <Message2> messages = new Vector<Message2>();
		if (c != null) {
			int size = c.getCount();
			if(size > 0)
			{
				c.moveToFirst();
				do {
					Message2 message = new Message2(	
					c.getString(c.getColumnIndex(commentIdColumn)),
					c.getString(c.getColumnIndex(messageColumn)),
					c.getString(c.getColumnIndex(fromUserIdColumn)),
					c.getString(c.getColumnIndex(platformColumn)),
					c.getString(c.getColumnIndex(updatedAtColumn)),
					c.getString(c.getColumnIndex(nameColumn)),
					c.getString(c.getColumnIndex(feedMessageColumn))
							);
					// Unlike loadComments, this loop loads no attachments for the messages.
					message.isLocalChanged = 	c.getShort(c.getColumnIndex(iLikeItColumn)) == 1 ? true: false;
					message.lineCount = c.getInt(c.getColumnIndex(likeCountColumn));
					message.uuid =  c.getString(c.getColumnIndex(senderImgUrlColumn));
					message.typeCode =  c.getInt(c.getColumnIndex(commentTypeColumn));
					message.displayTime  = c.getString(c.getColumnIndex(createdAtColumn));

		            FeedManager.getInstance();
		            MessageItem f = FeedManager.findFeed(c.getString(c.getColumnIndex(feedIdColumn)));
					if(f!=null && f.viewType!=null && f.viewType.equals("Z"))
					{
						message.formattedName = Message2.formatRecipient(message.senderName, message.feedId);
						message.formattedBody = UiUtils.buildCommentLabelBold(message, message.senderName, message.feedId);
					}
					
					messages.add(message);
							
				} while (c.moveToNext());
			}
			c.close();
		}
		return messages;
	}
	
	/**
	 * The comment id is escaped with sqlEscapeString and the numeric feed id is concatenated
	 * directly; only a doc comment with the given saved flag is removed.
	 */
	public static void deleteDocComment(SQLiteDatabase db,long id, String commentId,int docSave){
		String query = "feed_id="+id+" AND comment_id="+DatabaseUtils.sqlEscapeString(commentId) + " AND "+isDocCommentColumn + "=" + 1 + " AND " + isDocSavedColumn + "=" + docSave;
		db.delete(tableName, query, null);
		// The database is closed after the delete, so the caller cannot use this db handle again.
		db.close();
		
	}

	/**
	 * checks for _ID in comment_table, corresponding to the doc-comments
	 * collect all comment-attachments, delete comment-entries
	 */
	public static void clearDocComments(SQLiteDatabase db, int isDocComment,int isDocSave)
	{
		// Attachments go first, while comment ids are still readable. They are cleared only for
		// rows matching both is_doc_comment and is_doc_saved, the same rows the final delete removes.
		StringBuilder query = new StringBuilder();
		query.append(isDocCommentColumn);
		query.append("=");
		query.append(isDocComment);
		query.append(" AND ");
		query.append(isDocSavedColumn);
		query.append("=?");
		String[] columns = {
					_ID,
					commentIdColumn
					};
		// For isDocComment 1 and isDocSave 0, the selection is isDocComment=1 AND isDocSaved=?
		// with argument "0".
		Cursor cursor = db.query(
				tableName, 
				columns, 
				query.toString() , 
				new String[] {String.valueOf(isDocSave)}, 
				null, 
				null, 
				null, 
				null);
		
		StringBuffer  strBuff = new StringBuffer();
		int count = cursor.getCount();
		strBuff.append(count);
		boolean flag = cursor.moveToFirst();
		if(flag)
		{
			int count_ = cursor.getCount();
			// Runs getCount times once moveToFirst has succeeded and advances once per pass, so
			// each matching row is visited once.
			for(int i = 0; i<count_; i++)
			{
				cursor.getColumnIndex(_ID);
				// Passes the row's comment_id column value as the key for
				// AttachmentTable.deleteByComment, which keeps any attachment whose download flag
				// is set.
				AttachmentTable.deleteByComment(db, cursor.getString(cursor.getColumnIndex(commentIdColumn)));
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		// now delete the doc-comments
		db.delete(tableName, isDocCommentColumn + "=" + isDocComment + " AND " + isDocSavedColumn + "=" + isDocSave, null);
	}
	
	
	/**
	 * Builds a new array on each call; readers find columns by name through getColumnIndex, so the
	 * order here does not matter.
	 */
	private static String[] commentColumns()
	{
			return  new String[]{ _ID, feedIdColumn, fromUserIdColumn, messageColumn, 
						platformColumn, createdAtColumn, updatedAtColumn, commentIdColumn,
						feedMessageColumn, nameColumn, iLikeItColumn, likeCountColumn, 
						senderImgUrlColumn, titleColumn, titleForFeedColumn, commentTypeColumn
						};
	}
}
